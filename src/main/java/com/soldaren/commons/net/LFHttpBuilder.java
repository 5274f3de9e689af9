package com.soldaren.commons.net;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * HTTP over HttpURLConnection (so the JVM's proxy settings apply). GET puts the params in the
 * query, POST sends them form-encoded (UTF-8). A status other than 2xx throws LFHttpException.
 * With cookieCacheEnabled, cookies are kept for the process and sent back; none of the app's
 * requests asks for them, nor for gzip.
 */
public class LFHttpBuilder {
    private static final int CONNECT_TIMEOUT = 15000;
    private static final int READ_TIMEOUT = 20000;
    private static final CookieManager COOKIES = new CookieManager(null, CookiePolicy.ACCEPT_ALL);

    public static String getUrl(Context context, String url, HashMap<String, String> headers,
                                HashMap<String, String> params, boolean gzip,
                                boolean cookieCacheEnabled, boolean cookiePersistent) throws IOException {
        String query = encodeParams(params);
        if (query.length() > 0) {
            url = url + (url.contains("?") ? "&" : "?") + query;
        }
        return request("GET", url, headers, null, cookieCacheEnabled);
    }

    public static String postUrl(Context context, String url, HashMap<String, String> headers,
                                 HashMap<String, String> params, boolean gzip,
                                 boolean cookieCacheEnabled, boolean cookiePersistent) throws IOException {
        return request("POST", url, headers, encodeParams(params), cookieCacheEnabled);
    }

    private static String request(String method, String url, HashMap<String, String> headers,
                                  String body, boolean cookieCacheEnabled) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setRequestMethod(method);
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setReadTimeout(READ_TIMEOUT);
            conn.setUseCaches(false);
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    conn.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            if (cookieCacheEnabled) {
                for (Map.Entry<String, List<String>> entry : COOKIES.get(java.net.URI.create(url),
                        conn.getRequestProperties()).entrySet()) {
                    for (String value : entry.getValue()) {
                        conn.addRequestProperty(entry.getKey(), value);
                    }
                }
            }
            if (body != null) {
                byte[] bytes = body.getBytes("UTF-8");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                conn.setFixedLengthStreamingMode(bytes.length);
                OutputStream out = conn.getOutputStream();
                out.write(bytes);
                out.close();
            }
            int code = conn.getResponseCode();
            if (cookieCacheEnabled) {
                COOKIES.put(java.net.URI.create(url), conn.getHeaderFields());
            }
            if (code / 100 != 2) {
                throw new LFHttpException(code, conn.getResponseMessage());
            }
            return readString(conn.getInputStream());
        } finally {
            conn.disconnect();
        }
    }

    /**
     * key=value pairs joined by &, both URL-encoded (UTF-8); null or empty params give "".
     */
    private static String encodeParams(HashMap<String, String> params) throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (sb.length() > 0)
                    sb.append('&');
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
        }
        return sb.toString();
    }

    private static String readString(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
