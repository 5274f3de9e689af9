/*
 * Asks the user endpoint for one product's details, chosen by productId.
 */
package com.ralveno.sunshineuser.request;

import com.ralveno.sunshineuser.url.UrlSwitch;
import com.soldaren.commons.data.BasicRequest;

public class ProductDetailRequest extends BasicRequest {
    public String method = "org.user.product.productDetail";
    //药品ID
    public String productId;

    public ProductDetailRequest() {
        super(UrlSwitch.URL_USER);
    }
}
