/*
 * One shop in a search-all result, holding shop info, a status code and the shop's product list.
 */
package com.ralveno.sunshineuser.model;

import java.util.List;

public class SearchAllBean {
    public String shopLogo;
    public String shopAddress;
    public String shopId;
    public String shopName;
    public String distinct;
    //1营业中，2休息中
    public int status;
    public String distan;
    public String serviceTime;
    public List<ProductBean> productList;
}
