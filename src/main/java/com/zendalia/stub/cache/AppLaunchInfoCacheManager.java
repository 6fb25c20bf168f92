/*
 * Keeps one string in a private file under the app's files directory. The file is named by a hex
 * digest of a fixed string, computed once when the class loads. getInstance hands out a shared
 * instance bound to the application context. writeCache replaces the whole file content, readCache
 * returns it or an empty string, and clearCache deletes the file. Every I/O failure is logged
 * rather than thrown, so a failed read looks like an empty one and a failed write is lost
 * silently.
 */
package com.zendalia.stub.cache;

import android.content.Context;

import com.zendalia.stub.util.Logger;
import com.zendalia.stub.util.StreamUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * <p>
 * Title:AppLaunchInfoCacheManager
 * </p>
 * <p>
 * Description: 将应用启动信息缓存到应用 files 目录下的文件中
 * 
 */
public class AppLaunchInfoCacheManager {

	private static final Logger logger = Logger
			.getLogger("AppLaunchInfoCacheManager");
	private Context context = null;
	private static final String fileName = StreamUtil.md5Hex(
			"stubsdk_applaunchinfo".getBytes(), false);
	private static AppLaunchInfoCacheManager instance = null;

	public AppLaunchInfoCacheManager(Context c) {
		// Holding the application context rather than the caller's context keeps the shared
		// instance from pinning an activity.
		context = c.getApplicationContext();
	}

	/**
	 * Only the first call's context is used; later calls return the same instance and ignore their
	 * argument.
	 */
	public static AppLaunchInfoCacheManager getInstance(Context c) {
		if (instance == null) {
			instance = new AppLaunchInfoCacheManager(c);
		}
		return instance;
	}

	private void ensureFileExists() {
		File dir = context.getFilesDir();
		File file = new File(dir, fileName);
		try {
			if (!file.exists() && file.createNewFile() == false) {
				logger.error("error:createNewFile" + file.toString());
			}
		} catch (IOException e) {
			logger.error("error:" + e.getMessage());
		}
	}

	/**
	 * Returns "" when the file is missing, empty (available() is 0) or unreadable, so callers
	 * can't tell these cases from a stored empty string.
	 */
	public String readCache() {
		String msg = "";
		InputStream fis = null;
		try {
			fis = context.openFileInput(fileName);
			if (fis != null && fis.available() > 0) {
				msg = StreamUtil.readToString(fis);
			}
		} catch (FileNotFoundException e) {
			logger.error("error:" + e.getMessage());
		} catch (IOException e) {
			logger.error("error:" + e.getMessage());
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					logger.error("error:" + e.getMessage());
				}
			}
		}
		logger.debug("getAppMonitorCache==" + msg);

		return msg;
	}

	/**
	 * 向文件中写入内容
	 * 
	 * @param message
	 */
	public void writeCache(String message) {
		logger.debug("setAppMonitorCache==" + message);

		ensureFileExists();
		OutputStream fos = null;
		try {
			// MODE_PRIVATE without append truncates the file, so each write replaces the earlier
			// content.
			fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
			fos.write(message.getBytes());
			fos.flush();
		} catch (FileNotFoundException e) {
			logger.error("error:" + e.getMessage());
		} catch (IOException e) {
			logger.debug("first save failed.");
		} finally {
			if (fos != null)
				try {
					fos.close();
				} catch (IOException e) {
					logger.error("error:" + e.getMessage());
				}
		}
	}

	/**
	 * 清除缓存的内容
	 */
	public void clearCache() {
		File dir = context.getFilesDir();
		File file = new File(dir, fileName);
		if (file.exists()) {
			// The result of delete is ignored; a failed delete leaves the old value for readCache.
			file.delete();
		}
	}

}
