package com.renlatro.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PluginLoaderTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void clear() {
		PluginLoader.gPlugin = null;
		PluginLoader.apkVer = null;
	}

	/** The app, with its assets read from the given manager. */
	private Context withAssets(AssetManager assets) {
		final Resources resources = new Resources(assets, app.getResources().getDisplayMetrics(),
				app.getResources().getConfiguration());
		return new ContextWrapper(app) {
			@Override
			public Resources getResources() {
				return resources;
			}
		};
	}

	@Test
	public void loadsThePluginFromAssetsOnce() {
		IPlugin plugin = PluginLoader.getInstance().load(app);
		assertTrue(plugin instanceof com.renlatro.jplugin.PluginImp);
		assertEquals("1.0.1", PluginLoader.apkVer);
		assertSame(plugin, PluginLoader.getInstance().load(app));
	}

	@Test
	public void noPluginInAssetsGivesNull() {
		assertNull(PluginLoader.getInstance().load(withAssets(new AssetManager())));
	}

	@Test
	public void aCopyThatBreaksOffIsMadeAgainOnTheNextLoad() throws Exception {
		// an asset whose compressed data is damaged: reading it fails once the copy has begun
		ByteArrayOutputStream zipped = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(zipped);
		zip.putNextEntry(new ZipEntry("assets/JPlugin.apk"));
		for (int i = 0; i < 20000; i++) {
			zip.write(("entry " + i * 7919 % 1000 + "\n").getBytes("UTF-8"));
		}
		zip.close();
		byte[] bytes = zipped.toByteArray();
		for (int i = 200; i < 260; i++) {
			bytes[i] ^= 0x55;
		}
		File broken = new File(app.getCacheDir(), "broken.zip");
		FileOutputStream out = new FileOutputStream(broken);
		out.write(bytes);
		out.close();
		AssetManager assets = new AssetManager();
		assets.addAssetPath(broken.getPath());

		assertNull(PluginLoader.getInstance().load(withAssets(assets)));
		assertTrue(PluginLoader.getInstance().load(app) instanceof com.renlatro.jplugin.PluginImp);
	}
}
