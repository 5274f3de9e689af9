/*
 * Request whose parameters live in the URL path: obtainPostData returns an empty map, and both
 * builders append "_" plus the encoded value of each field named in collations, in order, then
 * extName. obtainUrlAddr, used for the network call, puts the signature from getSign right after
 * the base URL. obtainUrlAddr4Cache builds the same string without signature and without t, and
 * DBStringCache keys this class's rows by it.
 */
package com.soldaren.commons.data;

import android.text.TextUtils;

import com.EncryptUtils;
import com.google.gson.annotations.SerializedName;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.HashMap;

/**
 * 静态化请求
 */
public class StaticURLRequest extends BasicRequest {
    private String extName = ".html";
    private String flag = "_";
    /**
     * Field names read, in this order, for the path segments; a missing, unreadable, null or empty
     * field adds nothing.
     */
    private String[] collations = {"v", "t", "method", "shopId", "userId",
            "productId", "skuId"};
    private String url;
    public StaticURLRequest(String url) {
        super(url);
        this.url = url;
    }

    /**
     * Empty, so this class's cache parameter string is always empty and its page defaults to 0.
     */
    @Override
    public HashMap<String, String> obtainPostData() {
        return new HashMap<String, String>();
    }

    /**
     * Example: base /list, sign S, shopId 12 and productId 7 set, the rest absent, gives
     * /listS_12_7.html. A null base URL returns null.
     */
    @Override
    public String obtainUrlAddr() {
        if (url == null) {
            return null;
        }
        StringBuilder staticURL = new StringBuilder(url);
        String vaule, fieldname;
        Field t_field;
        staticURL.append(getSign());
        for (String attri : collations) {
            fieldname = attri;
            try {
                // Looks on the runtime class, then on its grandparent; a field declared only on
                // the direct superclass is not found.
                t_field = this.getClass().getDeclaredField(fieldname);
            } catch (NoSuchFieldException e) {
                try {
                    t_field = this.getClass().getSuperclass().getSuperclass()
                            .getDeclaredField(fieldname);
                } catch (NoSuchFieldException e1) {

                    continue;
                }
            }
            if (t_field == null)
                continue;
            Object value;
            try {
                value = t_field.get(this);
            } catch (IllegalAccessException e) {
                continue;
            }
            if (value != null && !TextUtils.isEmpty(value.toString())) {
                try {
                    // URLEncoder gives + for spaces and %3A for colons; the replaces turn them
                    // into %20 and a literal colon, so a b:c becomes a%20b:c.
                    vaule = URLEncoder.encode(value.toString(), "UTF-8").replace("+", "%20").replace("%3A",":");
                } catch (UnsupportedEncodingException e2) {
                    continue;
                }
                if (vaule == null)
                    continue;
                staticURL.append(flag).append(vaule);
            }
        }
        staticURL.append(extName);
        return staticURL.toString();
    }

    /**
     * Changes which fields appear and their order in both URLs, and so the cache key.
     */
    public void setCollations(String[] collations) {
        this.collations = collations;
    }

    public void setExtName(String extName) {
        this.extName = extName;
    }



    /**
     * Collects every public field, inherited ones included, keyed by its SerializedName value or,
     * when that is absent or empty, its field name; null values are skipped. An exception stops
     * collection and the map gathered so far is signed, with its method entry passed separately to
     * EncryptUtils.generateSign.
     */
    public String getSign() {
        HashMap<String, String> res = new HashMap<String, String>();
        String key, value;
        Field t_field;
        SerializedName jsonProperty;
        Object objvalue;
        try {

            Field[] fields = this.getClass().getFields();
            for (int i = 0; i < fields.length; i++) {
                t_field = fields[i];
                key = null;
                jsonProperty = t_field.getAnnotation(SerializedName.class);
                if (jsonProperty != null)
                    key = jsonProperty.value();
                if (key == null || key.equals(""))
                    key = t_field.getName();
                objvalue = t_field.get(this);
                if (objvalue == null)
                    continue;
                value = objvalue.toString();
                res.put(key, value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return EncryptUtils.generateSign(res, res.get("method"));
    }


    public String obtainUrlAddr4Cache() {
        if (url == null) {
            return null;
        }
        StringBuilder staticURL = new StringBuilder(url);
        String vaule, fieldname;
        Field t_field;
        for (String attri : collations) {
            // t is left out of the key, the same name getSortedArgStr drops for other requests.
            if(attri.equals("t"))
                continue;
            fieldname = attri;
            try {
                t_field = this.getClass().getDeclaredField(fieldname);
            } catch (NoSuchFieldException e) {
                try {
                    t_field = this.getClass().getSuperclass().getSuperclass()
                            .getDeclaredField(fieldname);
                } catch (NoSuchFieldException e1) {

                    continue;
                }
            }
            if (t_field == null)
                continue;
            Object value;
            try {
                value = t_field.get(this);
            } catch (IllegalAccessException e) {
                continue;
            }
            if (value != null && !TextUtils.isEmpty(value.toString())) {
                try {
                    vaule = URLEncoder.encode(value.toString(), "UTF-8").replace("+", "%20").replace("%3A",":");
                } catch (UnsupportedEncodingException e2) {
                    continue;
                }
                if (vaule == null)
                    continue;
                staticURL.append(flag).append(vaule);
            }
        }
        staticURL.append(extName);
        return staticURL.toString();
    }
}
