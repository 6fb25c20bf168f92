/*
 * Holds one page of app entries parsed from a JSON object and keeps the JSON text itself as the
 * canonical form. That text is what writeTo stores, what writeToParcel sends across binder and
 * what readFromParcel parses back, so every copy is rebuilt from the same JSON. removeItem drops
 * an entry from both the parsed items and the JSON text, keeping the two in step.
 */
package com.zendalia.stub.svc;

import android.os.Parcel;
import android.os.Parcelable;

import com.zendalia.stub.util.Logger;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppList implements Parcelable{
	private static final Logger logger = Logger.getLogger("AppList");
	
	private ArrayList<AppInfo> items = new ArrayList<AppInfo>();
	private long nextCursor;
	private long showInterval;
	
	/**
	 * The source for persistence and parceling; it must stay in step with items.
	 */
	private String json;
	
	public AppList(JSONObject root) {
		parseFromJson(root);
	}

	/**
	 * Missing numbers read as 0, and list entries that are not objects are skipped. Parsed entries
	 * are appended to items, which is not cleared first.
	 */
	private void parseFromJson(JSONObject root) {
		this.json = root.toString();
		this.nextCursor = root.optLong("next_cursor");
		this.showInterval = root.optLong("show_interval");
		JSONArray arr = root.optJSONArray("list");
		
		if (arr != null && arr.length() > 0) {
			for (int i = 0, size = arr.length(); i < size; ++i) {
				JSONObject item = arr.optJSONObject(i);
				if(item != null){
					AppInfo data = new AppInfo(item);
					items.add(data);
				}
			}
		}
	}
	
	public long getNextCursor() {
		return this.nextCursor;
	}
	
	/**
	 * Empty instance for readFromParcel to fill; json stays null until then.
	 */
	public AppList() {
		
	}
	
	/**
	 * Parse errors are logged, and the list comes back partly or wholly empty instead of failing
	 * the unparcel.
	 */
	public AppList readFromParcel(final Parcel parcel) {
		String json = parcel.readString();
		try {
			JSONObject root = new JSONObject(json);
			parseFromJson(root);
			
		} catch (JSONException e) {
			logger.errorThrowable("Parse JSON data error:"+e.toString(), e);
		} catch (Exception e) {
			logger.errorThrowable("init from JSON error." + e.toString(), e);
		}
		return this;
	}
	
	/**
	 * Returns null for an out-of-range index instead of throwing.
	 */
	public AppInfo getItem(int index) {
		AppInfo data = null;
		if(index >= 0 && index < this.items.size()){
			data = this.items.get(index);
		}
		
		return data;
	}
	
	public void writeTo(final OutputStream out) throws IOException {
		// Writes the JSON text encoded with the platform default charset.
		out.write(json.getBytes());
	}
	
	public static final Parcelable.Creator<AppList> CREATOR = new AppListCreator();

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.json);
	}

	public int getSize() {
		return this.items.size();
	}

	public long getShowInterval() {
		return this.showInterval;
	}

	/**
	 * Rebuilds the JSON with only next_cursor, show_interval and the remaining list, so any other
	 * keys are dropped. For example, entries A, B, C with i=1 leave list [A, C] at indexes 0 and
	 * 1. An out-of-range i changes nothing.
	 */
	public void removeItem(int i) {
		AppInfo data = getItem(i);
		if(data != null){
			ArrayList<AppInfo> newItems = new ArrayList<AppInfo>();
			try {
				JSONObject root = new JSONObject(this.json);
				JSONArray arr = root.optJSONArray("list");
				if (arr != null && arr.length() > 0) {
					JSONObject newRoot = new JSONObject();
					JSONArray newArr = new JSONArray(); 
					
					for (int j = 0, size = arr.length(), index=0; j < size; ++j) {
						if(j != i){
							JSONObject item = arr.optJSONObject(j);
							if(item != null){
								AppInfo temp = new AppInfo(item);
								newItems.add(temp);
								
								newArr.put(index++, item);
							}
						}
					}
					
					newRoot.put("next_cursor", this.nextCursor);
					newRoot.put("show_interval", this.showInterval);
					newRoot.put("list", newArr);
					this.json = newRoot.toString();
				}
				
				// Replaced only after the rebuild succeeds; a JSONException leaves both json and
				// items untouched.
				this.items = newItems;
			} catch (JSONException e) {
				logger.warnThrowable("remove appdata from JSON error.", e);
			}
		}
	}

	public int getItemCount() {
		return items.size();
	}
	
}
