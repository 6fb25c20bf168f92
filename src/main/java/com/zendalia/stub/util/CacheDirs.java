package com.zendalia.stub.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Properties;
import java.util.StringTokenizer;

public class CacheDirs {
	public static File getAppListDir(Context context) {
		File dir = new File(context.getFilesDir(), String.format("%s/applist/", "stub"));
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}
	
	public static File getConfigFile(Context context, String subdir, String filename, boolean isInternal) {
		File configFile = null;
		String configPath = subdir;
		if(configPath == null) {
			configPath = "";
		}
		File baseDir = isInternal ? context.getFilesDir() : Environment.getExternalStorageDirectory();
		File dir = new File(baseDir, configPath);
		configFile = new File(dir.getPath(), filename);
		if(!dir.exists()) {
			dir.mkdirs();
		}
		if(!configFile.exists()) {
			try {
				configFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return configFile;
	}
	
	public static File getConfigPropertiesFile(Context context) {
		return getConfigFile(context, "stub/", "config.properties", false);
	}
	
	public static void loadConfig(Context context) {
		File cFile = getConfigPropertiesFile(context);
		if(cFile.exists() && cFile.length() > 0) {
			FileReader fr;
			try {
				fr = new FileReader(cFile);
				BufferedReader reader = new BufferedReader(fr);
				String line;
				Properties properties = new Properties();
				do {
					line = reader.readLine();
					if(!TextUtils.isEmpty(line) && !line.trim().startsWith("#") && new StringTokenizer(line, "=").countTokens() > 1) {
						StringTokenizer stringTokenizer=new StringTokenizer(line);
						properties.put(stringTokenizer.nextToken("=").trim(), stringTokenizer.nextToken("=").trim());
					}
				} while (line != null);
				reader.close();
				if(properties.containsKey("debug")) {
					Logger.enabled = Boolean.parseBoolean((String)properties.get("debug"));
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			
		}
	}
}
