package com.soldaren.commons.data;

/**
 * Raw result of one fetch: the reply text (from the net or the cache) and its error state.
 */
public class DataServerBean {
    public String data;
    public int errcode = DataServer.GET_DATA_CODE_SUC;
    public String errmsg;
    public boolean fromNet;
    public int httpResponseCode;
}
