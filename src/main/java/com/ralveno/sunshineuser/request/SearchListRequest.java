/*
 * Paged keyword search request on the user endpoint, also used for a single shop's look-more list.
 */
package com.ralveno.sunshineuser.request;

import com.ralveno.sunshineuser.url.UrlSwitch;
import com.soldaren.commons.data.BasicRequest;

public class SearchListRequest extends BasicRequest {
    public String method = "org.user.product.searchlist";
    //查询条件
    public String wd;
    //每页数量  ，为1的时候是单独查看更多
    public int rows = 20;
    //第几页
    public int page;
    //药店Id，只用于查看更多
    public String pharId = "";
    public String latitude = "";
    public String longitude = "";

    public SearchListRequest() {
        super(UrlSwitch.URL_USER);
    }
}
