/*
 * Copies a plugin APK bundled in the app's assets into the app's private files directory, then
 * loads it with a DexClassLoader whose parent is the app's own class loader. It then creates the
 * archive's PluginImp class through a constructor that takes a JpayFuncImpl. The resulting IPlugin
 * and the archive's versionName are cached in static fields, so later load calls return the same
 * instance without copying or loading again. A failure at any step leaves gPlugin null, and load
 * returns null.
 */
package com.renlatro.sdk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Constructor;

public class PluginLoader {
	private static final String TAG = "JPay";

	/**
	 * Set only by load: null until a load succeeds, and set back to null whenever loading throws.
	 */
	public static IPlugin gPlugin;
	/**
	 * Taken from the archive before its class is loaded, so it can hold a value even when creating
	 * the plugin later fails.
	 */
	public static String apkVer;

	private static PluginLoader loader;
	private final static String PLUGIN_NAME = "JPlugin.apk";

	private PluginLoader() {
	}

	/**
	 * The instance holds no state of its own; everything load uses or sets is static.
	 */
	public static PluginLoader getInstance() {
		if (loader == null) {
			loader = new PluginLoader();
		}

		return loader;
	}

	/**
	 * Streams the asset in 1 KB chunks into the target, overwriting any existing file. It returns
	 * false on a null argument or on any exception while copying or closing; both streams are
	 * closed in the finally block either way.
	 */
	private boolean copyAssets(Context ctx, String srcFile, String dstFile) {
		InputStream is = null;
		FileOutputStream fos = null;
		boolean bRet = true;
		if (null != ctx && null != srcFile && null != dstFile) {
			try {
				is = ctx.getResources().getAssets().open(srcFile);
				File dstTemp = new File(dstFile);
				if (!dstTemp.getParentFile().exists()) {
					dstTemp.getParentFile().mkdirs();
				}
				fos = new FileOutputStream(dstTemp);

				byte[] buffer = new byte[1024];
				while (true) {
					int len = is.read(buffer);
					if (len == -1)
						break;
					fos.write(buffer, 0, len);
				}
			} catch (Exception e) {
				Log.i(TAG, e.toString());
				bRet = false;
			}

			finally {
				Log.i(TAG, "finally execute !!!");
				try {
					if (fos != null)
						fos.close();
					if (is != null)
						is.close();
				} catch (Exception closeException) {
					bRet = false;
					Log.i(TAG, closeException.toString());
				}
			}

		} else {
			Log.i(TAG, "null point exception !!!");
			bRet = false;
		}

		return bRet;
	}

	private String getFilesDir(Context ctx) {
		String filesDir = null;
		if (null != ctx) {
			filesDir = ctx.getFilesDir().getAbsolutePath();
		}
		return filesDir;
	}

	private boolean copyPlugin(Context ctx) {
		boolean bRet = true;
		// The copy happens only when the file is missing, so a file already present is reused as
		// is and a changed asset is not copied over it. A copy that fails is deleted, so the next
		// load copies again.
		String pluginPath = getFilesDir(ctx) + File.separator + PLUGIN_NAME;
		File pluginTemp = new File(pluginPath);
		if (!pluginTemp.exists()) {
			bRet = copyAssets(ctx, PLUGIN_NAME, pluginPath);
			if (!bRet) {
				pluginTemp.delete();
			}
		}
		return bRet;
	}

	public IPlugin load(Context ctx) {
		if (null == gPlugin) {
			try {
				if (true == copyPlugin(ctx)) {
					ClassLoader parentLoader = ctx.getClassLoader();
					String dexPath = getFilesDir(ctx) + File.separator
							+ PLUGIN_NAME;
					// The optimized dex output is written into the files directory itself, next to
					// the APK.
					String dexOutputPath = getFilesDir(ctx) + File.separator;

					DexClassLoader classLoader = new DexClassLoader(dexPath,
							dexOutputPath, null, parentLoader);
					// The plugin class is loaded only when the archive declares at least one
					// activity. Its name is the archive's package name plus ".PluginImp".
					PackageInfo packageInfo = ctx.getPackageManager()
							.getPackageArchiveInfo(dexPath,
									PackageManager.GET_ACTIVITIES);
					if (null != packageInfo && null != packageInfo.activities
							&& packageInfo.activities.length > 0) {
						apkVer = packageInfo.versionName;
						String pluginClassName = packageInfo.packageName
								+ ".PluginImp";
						
						Class<?> pluginClass = classLoader
								.loadClass(pluginClassName);
						// Needs a public constructor whose single parameter type is exactly
						// JpayFuncImpl; otherwise NoSuchMethodException ends up in the catch
						// below.
						Constructor<?> constructor = pluginClass
								.getConstructor(new Class[] { JpayFuncImpl.class });
						Object instance = constructor
								.newInstance(new Object[] { new JpayFuncImpl() });
						// A class that does not implement IPlugin throws ClassCastException here,
						// which the catch turns into a null result.
						gPlugin = (IPlugin) instance;
					}
				}
			} catch (Exception e) {
				Log.i(TAG, "load apk exception..." + e.toString());
				gPlugin = null;
			}
		}
		return gPlugin;
	}
}
