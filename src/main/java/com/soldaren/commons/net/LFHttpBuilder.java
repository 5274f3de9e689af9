package com.soldaren.commons.net;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

/**
 * HTTP over HttpURLConnection (so the JVM's proxy settings apply). GET puts the params in the
 * query, POST sends them form-encoded (UTF-8). A status other than 2xx throws LFHttpException.
 * With cookieCacheEnabled, cookies are kept in memory and sent back; with cookiePersistent they are
 * also saved in the preferences file "lf_cookies" and read back on first use.
 */
public class LFHttpBuilder {
    private static final int CONNECT_TIMEOUT = 15000;
    private static final int READ_TIMEOUT = 20000;
    private static final String COOKIE_PREFER = "lf_cookies";
    private static final String COOKIE_KEY = "cookies";
    private static CookieManager sCookieManager;
    private static boolean sCookiesLoaded;

    public static String getUrl(Context context, String url, HashMap<String, String> headers,
                                HashMap<String, String> params, boolean gzip,
                                boolean cookieCacheEnabled, boolean cookiePersistent) throws IOException {
        String query = encodeParams(params);
        if (query.length() > 0) {
            url = url + (url.contains("?") ? "&" : "?") + query;
        }
        return request(context, "GET", url, headers, null, gzip, cookieCacheEnabled, cookiePersistent);
    }

    public static String postUrl(Context context, String url, HashMap<String, String> headers,
                                 HashMap<String, String> params, boolean gzip,
                                 boolean cookieCacheEnabled, boolean cookiePersistent) throws IOException {
        return request(context, "POST", url, headers, encodeParams(params), gzip,
                cookieCacheEnabled, cookiePersistent);
    }

    private static String request(Context context, String method, String url,
                                  HashMap<String, String> headers, String body, boolean gzip,
                                  boolean cookieCacheEnabled, boolean cookiePersistent) throws IOException {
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
            if (gzip) {
                conn.setRequestProperty("Accept-Encoding", "gzip");
            }
            URI uri = toUri(conn.getURL());
            CookieManager cookieManager = cookieCacheEnabled ? cookieManager(context, cookiePersistent) : null;
            if (cookieManager != null && uri != null) {
                for (Map.Entry<String, List<String>> entry : cookieManager.get(uri,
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
            if (cookieManager != null && uri != null) {
                cookieManager.put(uri, conn.getHeaderFields());
                if (cookiePersistent) {
                    saveCookies(context, cookieManager);
                }
            }
            if (code / 100 != 2) {
                throw new LFHttpException(code, conn.getResponseMessage());
            }
            InputStream in = conn.getInputStream();
            if ("gzip".equalsIgnoreCase(conn.getContentEncoding())) {
                in = new GZIPInputStream(in);
            }
            return readString(in);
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

    private static URI toUri(URL url) {
        try {
            return url.toURI();
        } catch (URISyntaxException e) {
            return null;
        }
    }

    private static synchronized CookieManager cookieManager(Context context, boolean persistent) {
        if (sCookieManager == null) {
            sCookieManager = new CookieManager(null, CookiePolicy.ACCEPT_ALL);
        }
        if (persistent && !sCookiesLoaded) {
            sCookiesLoaded = true;
            String saved = prefs(context).getString(COOKIE_KEY, "");
            for (String line : saved.split("\n")) {
                if (TextUtils.isEmpty(line))
                    continue;
                try {
                    for (HttpCookie cookie : HttpCookie.parse("Set-Cookie: " + line)) {
                        sCookieManager.getCookieStore().add(null, cookie);
                    }
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
        }
        return sCookieManager;
    }

    /**
     * Writes every stored cookie as "name=value; Domain=d; Path=p", one a line.
     */
    private static synchronized void saveCookies(Context context, CookieManager cookieManager) {
        StringBuilder sb = new StringBuilder();
        for (HttpCookie cookie : cookieManager.getCookieStore().getCookies()) {
            sb.append(cookie.getName()).append('=').append(cookie.getValue());
            if (cookie.getDomain() != null)
                sb.append("; Domain=").append(cookie.getDomain());
            if (cookie.getPath() != null)
                sb.append("; Path=").append(cookie.getPath());
            sb.append('\n');
        }
        prefs(context).edit().putString(COOKIE_KEY, sb.toString()).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(COOKIE_PREFER, Context.MODE_PRIVATE);
    }
}
