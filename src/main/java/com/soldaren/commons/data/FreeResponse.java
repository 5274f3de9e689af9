package com.soldaren.commons.data;

/**
 * 免登录请求的响应; receives the listener of its FreeRequest.
 */
public class FreeResponse extends BasicResponse {
    protected transient OnGetDataListener onGetDataListener;

    public void setOnGetDataListener(OnGetDataListener onGetDataListener) {
        this.onGetDataListener = onGetDataListener;
    }
}
