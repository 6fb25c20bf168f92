package com.zendalia.stub.util;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class CryptoUtil {
    private CryptoUtil() {
    }

    private static final char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D',
            'E', 'F' };

    private static String md5Hex(String arg) throws NoSuchAlgorithmException {
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        md5.update(arg.getBytes());
        byte[] digests = md5.digest();
        StringBuilder result = new StringBuilder(digests.length * 2);
        for (int i = 0; i < digests.length; i++) {
            result.append(HEX_DIGITS[(digests[i] & 0xf0) >>> 4]);
            result.append(HEX_DIGITS[digests[i] & 0x0f]);
        }
        return result.toString();
    }

    public static String encrypt(String key, String data) throws UnsupportedEncodingException,
        InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
        IllegalBlockSizeException, NoSuchPaddingException {
        String aesKey = md5Hex("SALT_PLACEHOLDER" + key);
        aesKey = aesKey.substring(aesKey.length() / 2);
        return Base64.encodeBase64String(aesEncrypt("2011121211143000", aesKey, data.getBytes()));
    }

    public static byte[] aesEncrypt(String iv, String key, byte[] data) throws InvalidAlgorithmParameterException,
        InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,
        NoSuchPaddingException {
        SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes(), "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec, new IvParameterSpec(iv.getBytes()));
        return cipher.doFinal(data);
    }

    public static String decrypt(String key, String content) throws InvalidAlgorithmParameterException,
        InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,
        NoSuchPaddingException {
        byte[] conByte = Base64.decodeBase64(content.getBytes());
        String aesKey = md5Hex("SALT_PLACEHOLDER" + key);
        aesKey = aesKey.substring(aesKey.length() / 2);
        return new String(aesDecrypt("2011121211143000", aesKey, conByte));
    }

    public static byte[] aesDecrypt(String iv, String key, byte[] data) throws InvalidAlgorithmParameterException,
        InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,
        NoSuchPaddingException {
        SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes(), "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, skeySpec, new IvParameterSpec(iv.getBytes()));
        return cipher.doFinal(data);
    }
}
