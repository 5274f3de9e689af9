package com.soldaren.commons.data;

import android.text.TextUtils;

import com.google.gson.Gson;

/**
 * 基础响应。Subclasses declare the reply's JSON fields; the fields here are set by DataServer,
 * not read from JSON (transient keeps Gson off them).
 */
public class BasicResponse {
    private transient int errCode;
    private transient String errMsg;
    private transient int httpResponseCode;

    public int getErrCode() {
        return errCode;
    }

    public void setErrCode(int errCode) {
        this.errCode = errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public void setHttpResponseCode(int httpResponseCode) {
        this.httpResponseCode = httpResponseCode;
    }

    /**
     * Parses json into a new instance of the runtime class. Null or empty input gives null;
     * invalid JSON throws JsonSyntaxException.
     */
    public BasicResponse fromjson(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return new Gson().fromJson(json, getClass());
    }
}
