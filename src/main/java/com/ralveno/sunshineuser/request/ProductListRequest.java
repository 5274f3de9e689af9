/*
 * Paged product list request for one pharmacy on the user endpoint, filtered by a type string.
 */
package com.ralveno.sunshineuser.request;

import com.ralveno.sunshineuser.url.UrlSwitch;
import com.soldaren.commons.data.BasicRequest;

public class ProductListRequest extends BasicRequest {
    public String method = "org.user.product.productList";
    //药店ID
    public String pharmacyId;
    //阳光租卖方式
    public String type;
    //每页数量
    public int rows = 20;
    //第几页
    public int page;

    /**
     * Binds the request to UrlSwitch.URL_USER, so it follows the host chosen in UrlHost.
     */
    public ProductListRequest() {
        super(UrlSwitch.URL_USER);
    }
}
