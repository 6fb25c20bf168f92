/*
 * Stores each AppList as a JSON file in the app-list cache directory, named by the list's next
 * cursor, and reads them all back in file-name order. saveAppList and deleteAppList derive the
 * file from that same cursor, so a later save with the same cursor replaces the earlier file. All
 * three methods are synchronized on the instance. Failures are logged and reported by a false
 * return or a shorter result.
 */
package com.zendalia.stub.cache;

import android.content.Context;

import com.zendalia.stub.svc.AppList;
import com.zendalia.stub.util.CacheDirs;
import com.zendalia.stub.util.Logger;
import com.zendalia.stub.util.StreamUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class DataManager {
	private static final Logger logger = Logger.getLogger("DataManager");
	private Context context;
	private static final FileNameComparator comparator = new FileNameComparator();
	
	public DataManager(Context context) {
		this.context = context;
	}
	
	/**
	 * Returns an empty list when the directory can't be listed. A file that fails to read or parse
	 * is logged and skipped, so one corrupt file doesn't drop the others. Names sort as strings,
	 * so the file for cursor "10" loads before the one for "9".
	 */
	public synchronized AbstractList<AppList> loadAppLists() {
		AbstractList<AppList> alist = new ArrayList<AppList>();
		try {
			File dir = CacheDirs.getAppListDir(this.context);
			File[] files = dir.listFiles();
			if(files != null){
				List<File> childList = new ArrayList<File>();
				for(File child : files){
					childList.add(child);
				}
				Collections.sort(childList, comparator);
				
				for(File f : childList){
					try {
						InputStream in = new FileInputStream(f);
						String json = StreamUtil.readToString(in);
						JSONObject root = new JSONObject(json);
						
						AppList applist = new AppList(root);
						alist.add(applist);
					} catch (Exception e) {
						logger.warnThrowable("load cached applist file:"+f.getAbsolutePath()+" error.", e);
					}
				}
			}
		} catch(Exception e) {
			logger.warnThrowable("list cached applist files error:"+e.toString(), e);
		}
		
		return alist;
	}
	
	public synchronized boolean saveAppList(AppList data) {
		// A list whose JSON has no next_cursor gets cursor 0 and is stored as file "0".
		String fileName = "" + data.getNextCursor();
		try {
			File dir = CacheDirs.getAppListDir(this.context);
			File f = new File(dir.getPath(), fileName);
			// Deleting first lets createNewFile succeed for a cursor that is already stored; if
			// createNewFile still returns false, nothing is written and the method returns false.
			if(f.exists()== true){
				f.delete();
			}
			if(f.createNewFile() == true){
				OutputStream out = new FileOutputStream(f);
				try {
					// writeTo writes the list's stored JSON text, which is what loadAppLists
					// parses back.
					data.writeTo(out);
					out.flush();
				} finally {
					out.close();
				}
				
				return true;
			}
		} catch(Exception e) {
			logger.warnThrowable("saveAppList:"+fileName+" error.", e);
		}
		
		return false;
	}
	
	public synchronized boolean deleteAppList(AppList data) {
		String fileName = "" + data.getNextCursor();
		try {
			File dir = CacheDirs.getAppListDir(this.context);
			File f = new File(dir.getPath(), fileName);
			if(f.exists()== true){
				// Returns false both when no file exists for the cursor and when the delete fails.
				return f.delete();
			}
		} catch(Exception e) {
			logger.warnThrowable("delAppList:"+fileName+" error.", e);
		}
		return false;
	}	
}
