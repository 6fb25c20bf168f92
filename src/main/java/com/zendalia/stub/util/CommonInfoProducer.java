package com.zendalia.stub.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.UUID;

public class CommonInfoProducer  {
	private static final Logger LOG = Logger.getLogger("CommonInfoProducer");
	private static CommonInfoProducer sInstance = null;
	
	private String appId = "";
	private String osVersion = "";
	private String sdkVersion = "1.1.0";
	private String clientId = "";
	/**
	 * the combination of device manufacturer and model
	 */
	private String deviceTag = "";
	private String cuid = "";
	
	private Context context = null;
	private String deviceModel;
	private String deviceManufacturer;
	
	private static void checkPermission(Context context, String permission) {
		if (context.checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
			throw new SecurityException("Permission Denial: requires permission " + permission);
		}
	}
	
	private CommonInfoProducer(Context context) {
		this.context = context;
		init();
	}
	
	public synchronized static CommonInfoProducer getInstance(Context context) {
		if(sInstance == null) {
			sInstance = new CommonInfoProducer(context);
		}
		return sInstance;
	}
	
	private synchronized void init() {
		osVersion = Build.VERSION.RELEASE;
		if (TextUtils.isEmpty(osVersion)) {
			osVersion = "0.0";
		} else {
			osVersion = osVersion.replace("_", "-");
		}
		
		clientId = getImei();
		if (TextUtils.isEmpty(clientId)) {
			clientId = "0";
		}
		
		deviceModel = Build.MODEL;
		deviceModel = (TextUtils.isEmpty(deviceModel) ? "NUL" : deviceModel.replace("_", "-"));
		
		deviceManufacturer = Build.MANUFACTURER;
		deviceManufacturer = (TextUtils.isEmpty(deviceManufacturer) ? "NUL" : deviceManufacturer.replace("_", "-")); 
		deviceTag = deviceManufacturer + "_"	+ deviceModel;
		
		cuid = getCuid();
		
		//读取AndroidManifest.xml中的APP_MONITOR_APPID
		try {
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			if(appInfo != null && appInfo.metaData != null && appInfo.metaData.get("APP_MONITOR_APPID") != null) {
				this.appId = appInfo.metaData.get("APP_MONITOR_APPID").toString();
			} 
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if (TextUtils.isEmpty(appId)) {
			appId = "0000";
		}
	}
	
	
	@SuppressWarnings("deprecation")
	private String getImei() {
		String imei = null;
		try {
			TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if (telephonyManager != null) {
				imei = telephonyManager.getDeviceId();
			}
		} catch (Exception e) {
			LOG.errorThrowable("Read IMEI failed", e);
		}
		imei = filterImei(imei);
		return TextUtils.isEmpty(imei) ? "" : imei;
	}
	
	private String encodeClientId(String c) {
		String s = c;
		try {
			s = encryptChannel(s);
			s = URLEncoder.encode(s, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return s;
	}

	private String urlEncode(String str) {
		String s = str;
		try {
			s = URLEncoder.encode(s, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return s;
	}
	/**
	 * filter invalid imei, an imei containing ':' is treated as empty
	 */
	private String filterImei(String strImei) {
		if (strImei == null || !strImei.contains(":")) {
			return strImei;
		}
		return "";
	}
	public String getAppId() {
		return appId;
	}
	private static final String CUID_KEY = "com.zendalia.stub.cuid.20140311.v1";
	public String appendParams(String url) {
		StringBuffer paramBuffer = new StringBuffer();
		paramBuffer.append("&cuid=").append(urlEncode(cuid))
		.append("&svr=").append(urlEncode(sdkVersion))
		.append("&ovr=").append(urlEncode(osVersion))
		.append("&device=").append(urlEncode(deviceTag))
		.append("&client_id=").append(encodeClientId(clientId));
		return url + new String(paramBuffer);
	}
	
	public String getCuid() {
		checkPermission(context, "android.permission.WRITE_SETTINGS");
		checkPermission(context, "android.permission.READ_PHONE_STATE");
		checkPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE");
		String deviceId  = "";
		String imei = getImei();
		String androidId = getAndroidId(context);
		
		LOG.debug("imei " + imei);
		LOG.debug("android id = " + androidId);
		
		try {
			deviceId = Settings.System.getString(context.getContentResolver(), CUID_KEY);
			LOG.debug("<<< Try to get DeviceId from new : " + deviceId);
		} catch (Exception e) {
			LOG.errorThrowable("Settings.System.getString or putString failed", e);
		}
		if(TextUtils.isEmpty(deviceId)) {
			deviceId = readCuidBackup();
			if(!TextUtils.isEmpty(deviceId)) {
				LOG.debug("<<< Get DevicedId from ext : " + deviceId);
				try {
					Settings.System.putString(context.getContentResolver(), CUID_KEY, deviceId);
				} catch (Exception e) {
					LOG.errorThrowable("Settings.System.getString or putString failed", e);
				}
			}
			
			if(TextUtils.isEmpty(deviceId)) {
				String uuid = UUID.randomUUID().toString();
				LOG.debug("uuid: " + uuid);
				deviceId = imei+androidId+uuid;
				deviceId = StreamUtil.md5Hex(deviceId.getBytes(), true);
				LOG.debug("DeviceId-generated: " + deviceId);
				try {
					Settings.System.putString(context.getContentResolver(), CUID_KEY, deviceId);
				} catch (Exception e) {
					LOG.errorThrowable("Settings.System.getString or putString failed", e);
				}
				
				writeCuidBackup(deviceId);
			}
		}
		return deviceId;
	}
	
	public static String getAndroidId(Context context) {
		String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.System.ANDROID_ID);
		if(TextUtils.isEmpty(androidId)) {
			androidId = "";
		}
		return androidId;
	}
	
	public String encryptChannel(String channel) {
		String eChannel = channel;
		try {
			eChannel = CryptoUtil.encrypt(cuid, channel);
		} catch (Exception e) {
			LOG.errorThrowable("encrypt ChannelID error.", e);
		}
		return eChannel;
	}
	
	public String decryptChannel(String channel) {
		String dChannel = channel;
		try {
			dChannel = CryptoUtil.decrypt(cuid, channel);
		} catch (Exception e) {
			LOG.errorThrowable("encrypt ChannelID error.", e);
		}
		return dChannel;
	}

	private static void writeCuidBackup(String cuid) {
		if(TextUtils.isEmpty(cuid)) {
			return ;
		}
		File cuidBackup = new File(Environment.getExternalStorageDirectory(), "stub/.cuid");
		FileWriter fw = null;
		try {
			new File(cuidBackup.getParent()).mkdirs();
			fw = new FileWriter(cuidBackup, false);
			String encoded = Base64.encodeBase64(CryptoUtil.aesEncrypt("stub@2014y03m11d", "stub@2014y03m11d", cuid.getBytes()), "utf-8");
			LOG.debug(">>> Write encoded ："+ "\r\n" + encoded);
			fw.write(encoded);
			fw.flush();
			fw.close();
		} catch (IOException e) {
			LOG.errorThrowable("Write sdcard backup fail!\r\n", e);
		} catch (Exception e) {
			LOG.errorThrowable("Encode sdcard backup fail!\r\n", e);
		} finally {
			StreamUtil.closeQuietly(fw);
		}
	}

	private static String readCuidBackup() {
		String cuid = "";
		File cuidBackup = new File(Environment.getExternalStorageDirectory(), "stub/.cuid");
		try {
			FileReader fr = new FileReader(cuidBackup);
			BufferedReader bfr = new BufferedReader(fr);
			StringBuilder cb = new StringBuilder();
			String buf = null;
			while((buf = bfr.readLine()) != null) {
				cb.append(buf);
			}
			bfr.close();
			String encoded = cb.toString();
			if(!TextUtils.isEmpty(encoded.trim())) {
				cuid = new String(CryptoUtil.aesDecrypt("stub@2014y03m11d", "stub@2014y03m11d", Base64.decodeBase64(cb.toString().getBytes())));
			}
		} catch (FileNotFoundException e) {
			LOG.debug("No sdcard backup found!");
		} catch (IOException e) {
			LOG.errorThrowable("Read sdcard backup fail!\r\n", e);
		} catch (Exception e) {
			LOG.errorThrowable("Decode sdcard backup fail!\r\n", e);
		}

		return cuid;
	}
	
}
