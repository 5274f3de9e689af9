package com.soldaren.commons.data;

import android.app.Application;

import com.EncryptUtils;
import com.google.gson.annotations.SerializedName;
import com.soldaren.commons.utils.Tools;

import java.lang.reflect.Field;
import java.util.HashMap;

/**
 * 基础请求。Every public field (inherited ones too) is a request parameter; the address and the
 * HTTP method are kept in private fields so they are not sent.
 */
public class BasicRequest {
    /**
     * 公共参数: v is the app's version name, t the request time in milliseconds.
     */
    public String v;
    public String t;

    private String urlAddr;
    private String method;

    public BasicRequest(String urladdr) {
        this(urladdr, "POST");
    }

    /**
     * method is kept as given: DataServer compares it with "GET" by identity.
     */
    public BasicRequest(String urladdr, String method) {
        this.urlAddr = urladdr;
        this.method = method;
        this.v = Tools.getVersionName();
        this.t = String.valueOf(System.currentTimeMillis());
    }

    public String obtainUrlAddr() {
        return urlAddr;
    }

    public String obtainMethod() {
        return method;
    }

    /**
     * A new map on each call: public fields keyed by SerializedName value or field name, nulls
     * left out, plus "sign" over them. t is renewed first, so a reused request carries the time
     * it is sent.
     */
    public HashMap<String, String> obtainPostData() {
        t = String.valueOf(System.currentTimeMillis());
        HashMap<String, String> res = new HashMap<String, String>();
        String key;
        SerializedName jsonProperty;
        Object objvalue;
        try {
            for (Field field : this.getClass().getFields()) {
                key = null;
                jsonProperty = field.getAnnotation(SerializedName.class);
                if (jsonProperty != null)
                    key = jsonProperty.value();
                if (key == null || key.equals(""))
                    key = field.getName();
                objvalue = field.get(this);
                if (objvalue == null)
                    continue;
                res.put(key, objvalue.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        res.put("sign", EncryptUtils.generateSign(res, res.get("method")));
        return res;
    }

    /**
     * Extra HTTP headers; none by default.
     */
    public HashMap<String, String> obtainRequestHeader(Application app) {
        return new HashMap<String, String>();
    }

    public boolean obtainCookieCacheEnabled() {
        return false;
    }

    public boolean obtainCookieCachepersistent() {
        return false;
    }

    /**
     * Replies are cached, so a request without network is answered from the last good reply.
     */
    public boolean obtainNeedCache() {
        return true;
    }

    /**
     * Seconds a cached reply counts as fresh and is used without asking the server.
     */
    public int obtainAvailablescope() {
        return 300;
    }

    /**
     * Seconds to keep a cached reply; stored with the row (lfsc_savetime).
     */
    public int obtainSavetime() {
        return 24 * 3600;
    }
}
