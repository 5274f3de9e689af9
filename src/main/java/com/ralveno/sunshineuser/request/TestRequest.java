/*
 * Test request whose URL the caller passes in, instead of a fixed endpoint.
 */
package com.ralveno.sunshineuser.request;

import com.soldaren.commons.data.BasicRequest;

public class TestRequest extends BasicRequest {
    /**
     * 创建基础请求的时候需要配置自己的url，如：BasicRequest(UrlSwitch.COMMON)，各个app的城市和用户网络地址不一样。
     */
    public TestRequest(String urlAddr) {
        super(urlAddr);
    }
}
