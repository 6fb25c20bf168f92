package com.zendalia.stub.net;

import android.text.TextUtils;

import com.zendalia.stub.error.ErrorInfo;
import com.zendalia.stub.util.StreamUtil;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.json.JSONException;
import org.json.JSONObject;

public class ResponseParser {
	public static ErrorInfo parse(HttpResponse response) {
		ErrorInfo errorInfo = null;
		String jsonResult = null;
		if(response != null) {
			HttpEntity he = response.getEntity();
			jsonResult = StreamUtil.readEntityToString(he);
			if(!TextUtils.isEmpty(jsonResult)) {
				ErrorInfo parsed = new ErrorInfo();
				try {
					JSONObject jo = new JSONObject(jsonResult);
					parsed.errorCode = jo.getInt("error_code");
					parsed.errorMessage = jo.getString("error_msg");
					errorInfo = parsed;
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return errorInfo;
	}
}
