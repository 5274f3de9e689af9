package com;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

/**
 * Request signature: MD5 (lower-case hex) of method + "k1=v1&k2=v2..." over the fields sorted by
 * key, "sign" itself left out; a null method counts as "null". Example: method "m", fields
 * {b="2", a="1"} sign MD5("ma=1&b=2").
 */
public class EncryptUtils {

    public static String generateSign(Map<String, String> params, String method) {
        StringBuilder src = new StringBuilder(method == null ? "null" : method);
        boolean first = true;
        for (Map.Entry<String, String> entry : new TreeMap<String, String>(params).entrySet()) {
            if ("sign".equals(entry.getKey()))
                continue;
            if (!first)
                src.append('&');
            src.append(entry.getKey()).append('=').append(entry.getValue());
            first = false;
        }
        return md5(src.toString());
    }

    private static String md5(String str) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes(Charset.forName("UTF-8")));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
