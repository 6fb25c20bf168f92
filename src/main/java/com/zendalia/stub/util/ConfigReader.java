package com.zendalia.stub.util;

import android.content.Context;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class ConfigReader {
    private static String cachedConfig;

    public static String getConfig(Context context) {
        if (TextUtils.isEmpty(cachedConfig)) {
            cachedConfig = readConfigFile(context);
        }
        return cachedConfig;
    }

    private static String readConfigFile(Context context) {
        InputStream inputStream = null;
        ByteArrayOutputStream outputStream = null;
        try {
            inputStream = context.getAssets().open("tnconfig.ini");
            outputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            while (true) {
                int count = inputStream.read(buffer);
                if (-1 == count) {
                    break;
                }
                outputStream.write(buffer, 0, count);
            }
            byte[] configByte = outputStream.toByteArray();
            return new String(configByte).trim();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (null != outputStream) {
                try {
                    outputStream.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            if (null != inputStream) {
                try {
                    inputStream.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        return "00000a";
    }

}
