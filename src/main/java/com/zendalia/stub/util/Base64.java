package com.zendalia.stub.util;

import java.io.UnsupportedEncodingException;

public final class Base64 {

    private Base64() {
    }

    private static final byte[] BASE64_ALPHABET = new byte[] { 65, 66, 67, 68, 69, 70, 71, 72, 73, 74, 75, 76, 77, 78,
            79, 80, 81, 82, 83, 84, 85, 86, 87, 88, 89, 90, 97, 98, 99, 100, 101, 102, 103, 104, 105, 106, 107, 108,
            109, 110, 111, 112, 113, 114, 115, 116, 117, 118, 119, 120, 121, 122, 48, 49, 50, 51, 52, 53, 54, 55, 56,
            57, 43, 47 };

    public static String encodeBase64(byte[] data, String charsetName) throws UnsupportedEncodingException {
        int len = data.length * 4 / 3;
        byte[] out;
        out = new byte[len + (len / 76 + 3)];
        int e = 0;
        int len2 = data.length - data.length % 3;
        int lineLength = 0;
        for (int i = 0; i < len2; i += 3) {
            out[e++] = BASE64_ALPHABET[(data[i] & 0xff) >> 2];
            out[e++] = BASE64_ALPHABET[((data[i] & 3) << 4) | ((data[i + 1] & 0xff) >> 4)];
            out[e++] = BASE64_ALPHABET[((data[i + 1] & 0xf) << 2) | ((data[i + 2] & 0xff) >> 6)];
            out[e++] = BASE64_ALPHABET[(data[i + 2] & 0x3f)];

            if (((e - lineLength) % 76) == 0 && e != 0) {
                out[e++] = 0xa;
                lineLength++;
            }
        }
        switch (data.length % 3) {
            case 1:
                out[e++] = BASE64_ALPHABET[(data[len2] & 0xff) >> 2];
                out[e++] = BASE64_ALPHABET[(data[len2] & 3) << 4];
                out[e++] = 61;
                out[e++] = 61;
                break;
            case 2:
                out[e++] = BASE64_ALPHABET[(data[len2] & 0xff) >> 2];
                out[e++] = BASE64_ALPHABET[((data[len2] & 3) << 4) | ((data[len2 + 1] & 0xff) >> 4)];
                out[e++] = BASE64_ALPHABET[(data[len2 + 1] & 0xf) << 2];
                out[e++] = 61;
                break;
            default:
                break;
        }

        return charsetName != null ? new String(out, 0, e, charsetName) : new String(out, 0, e);
    }


    public static byte[] decodeBase64(byte[] data) {
        return decodeBase64(data, data.length);
    }

    public static byte[] decodeBase64(byte[] data, int availableLength) {
        byte[] out;
        int len = availableLength / 4 * 3;
        if (len == 0) {
            out = new byte[0];
        } else {
            byte[] outBuffer = new byte[len];
            int padCount = 0;
            // Strip trailing whitespace and '=' padding, counting the padding characters.
            while (true) {
                byte last = data[availableLength - 1];
                if (last != '\n' && last != '\r' && last != ' ' && last != '\t') {
                    if (last != '=') {
                        break;
                    }
                    padCount++;
                }
                availableLength--;
            }

            int bits = 0;
            int charCount = 0;
            int outBuffPosn = 0;
            for (int i = 0; i < availableLength; ++i) {
                int sbiDecode = data[i];
                if (sbiDecode != '\n' && sbiDecode != '\r' && sbiDecode != ' ' && sbiDecode != '\t') {
                    if (sbiDecode >= 'A' && sbiDecode <= 'Z') {
                        sbiDecode -= 65;
                    } else if (sbiDecode >= 'a' && sbiDecode <= 'z') {
                        sbiDecode = sbiDecode - 97 + 26;
                    } else if (sbiDecode >= '0' && sbiDecode <= '9') {
                        sbiDecode = sbiDecode - 48 + 52;
                    } else if (sbiDecode == '+') {
                        sbiDecode = 62;
                    } else {
                        if (sbiDecode != '/') {
                            return null;
                        }
                        sbiDecode = 63;
                    }

                    bits = bits << 6 | (byte) sbiDecode;
                    if (charCount % 4 == 3) {
                        outBuffer[outBuffPosn++] = (byte) ((bits & 0xff0000) >> 16);
                        outBuffer[outBuffPosn++] = (byte) ((bits & 0xff00) >> 8);
                        outBuffer[outBuffPosn++] = (byte) (bits & 0xff);
                    }
                    charCount++;
                }
            }

            if (padCount > 0) {
                int shifted = bits << padCount * 6;
                outBuffer[outBuffPosn++] = (byte) ((shifted & 0xff0000) >> 16);
                if (padCount == 1) {
                    outBuffer[outBuffPosn++] = (byte) ((shifted & 0xff00) >> 8);
                }
            }

            out = new byte[outBuffPosn];
            System.arraycopy(outBuffer, 0, out, 0, outBuffPosn);
        }
        return out;
    }

    public static String encodeBase64String(byte[] binaryData) throws UnsupportedEncodingException {
        return encodeBase64(binaryData, null);
    }
}
