package com.zendalia.stub.svc;

import org.json.JSONObject;

public class AppInfo {
	private String appName;
	private String desc;
	private String downloadUrl;
	private String fileSize;

	public AppInfo(JSONObject item) {
		this.appName = item.optString("app_name");
		this.desc = item.optString("desc");
		this.downloadUrl = item.optString("download_url");
		this.fileSize = item.optString("file_size");
	}

	public String getAppName() {
		return this.appName;
	}

	public String getDesc() {
		return this.desc;
	}

	public String getDownloadUrl() {
		return this.downloadUrl;
	}

	public String getFileSize() {
		return this.fileSize;
	}
}
