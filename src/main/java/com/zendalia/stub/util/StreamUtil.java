package com.zendalia.stub.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.http.HttpEntity;

public class StreamUtil {

    private final static Logger log = Logger.getLogger("Utility");

    private StreamUtil() {
    }

    public static String readToString(InputStream is) {
        byte[] buffer = readBytes(is);
        String result = null;
        if (buffer != null) {
            result = new String(buffer);
            if (result != null && result.startsWith("\ufeff")) {
                result = result.substring(1);
            }
        }
        return result;
    }
    
    public static String readEntityToString(HttpEntity entity) {
        String str = "";
        InputStream inputStream = null;
        if (entity != null) {
            try {
                inputStream = entity.getContent();
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                int count;
                byte[] buf = new byte[1024];
                while ((count = inputStream.read(buf)) != -1) {
                    buffer.write(buf, 0, count);
                }
                str = buffer.toString();
                log.debug("ServerRespondInfo=" + str);
            } catch (IllegalStateException ex) {
                ex.printStackTrace();
            } catch (IOException ex) {
                ex.printStackTrace();
            } finally {
                closeQuietly(inputStream);
            }
        }
        return str;
    }
    
    private static String bytesToHex(final byte[] bytes, String spliter, boolean upper) {
        StringBuilder sb = new StringBuilder();
        for (byte tmp : bytes) {
            String hexStr = Integer.toHexString(tmp & 0xFF);
            if (upper) {
                hexStr = hexStr.toUpperCase();
            }
            if (hexStr.length() == 1) {
                sb.append("0");
            }
            sb.append(hexStr).append(spliter);
        }
        return sb.toString();
    }

    public static String md5Hex(byte[] source, boolean upper) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.reset();
            digest.update(source);
            byte[] md5Bytes = digest.digest();
            return bytesToHex(md5Bytes, "", upper);
        } catch (NoSuchAlgorithmException ex) {
            throw new RuntimeException(ex);
        }
    }

    public static void showToast(final Context context, final String message) {
        new Thread(new ToastRunnable(context, message)).start();
    }

    public static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static byte[] readBytes(final InputStream is) {
        if (is == null) {
            return null;
        }
        byte[] data;
        int len = 0;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        while (true) {
            try {
                len = is.read(buffer, 0, buffer.length);
            } catch (IOException ex) {
                ex.printStackTrace();
                len = 0;
            }
            if (len == -1) {
                break;
            }
            baos.write(buffer, 0, len);
        }
        data = baos.toByteArray();
        try {
            baos.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return data;
    }

}
