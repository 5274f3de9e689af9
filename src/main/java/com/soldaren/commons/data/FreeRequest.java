/*
 * A BasicRequest carrying an OnGetDataListener; DataServer.getData hands that listener to the
 * response when the response is a FreeResponse and the listener is non-null.
 */
package com.soldaren.commons.data;

/**
 * 免登录请求
 */
public class FreeRequest extends BasicRequest {

    private OnGetDataListener onGetDataListener;


    public FreeRequest(String urladdr, String method, OnGetDataListener onGetDataListener) {
        super(urladdr, method);
        this.onGetDataListener = onGetDataListener;
    }

    public FreeRequest(String urladdr, OnGetDataListener onGetDataListener) {
        super(urladdr);
        this.onGetDataListener = onGetDataListener;
    }

    public OnGetDataListener getOnGetDataListener() {
        return onGetDataListener;
    }

}
