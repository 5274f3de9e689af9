/*
 * Response for the product detail call, with a status code, a message and the product payload.
 */
package com.ralveno.sunshineuser.response;

import com.ralveno.sunshineuser.model.ProductDetailData;
import com.soldaren.commons.data.BasicResponse;

public class ProductDetailResponse extends BasicResponse{
    public int code = -1;
    public String msg;
    public ProductDetailData result;
}
