/*
 * Paged pharmacy list request for the map, sent to the user endpoint and named by its method
 * string.
 */
package com.ralveno.sunshineuser.request;

import com.ralveno.sunshineuser.url.UrlSwitch;
import com.soldaren.commons.data.BasicRequest;

/**
 * Its fields and defaults match PharmacyListRequest, and only the method string differs.
 */
public class MapPharmacyListRequest extends BasicRequest {
    public String method = "org.user.map.pharmacy.List";
    public int medicalInsurance;
    public int serviceTime;
    /**
     * Page size defaults to 20, and distanceSort defaults to 1, distance first.
     */
    public int rows = 20;
    //第几页
    public int page;
    //距离优先  1为优先 2为非优先
    public int distanceSort = 1;
    //纬度
    public String latitude;
    //经度
    public String longitude;

    public MapPharmacyListRequest() {
        super(UrlSwitch.URL_USER);
    }
}
