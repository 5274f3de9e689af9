/*
 * Asks for one pharmacy's details by id, sending the caller's latitude and longitude as strings.
 */
package com.ralveno.sunshineuser.request;

import com.ralveno.sunshineuser.url.UrlSwitch;
import com.soldaren.commons.data.BasicRequest;

public class PharmacyDetailRequest extends BasicRequest {
    public String method = "org.user.pharmacy.details";
    //纬度
    public String latitude;
    //经度
    public String longitude;
    //药店ID
    public String pharmacyId;

    /**
     * Binds the request to UrlSwitch.URL_USER, so the host picked in UrlHost applies.
     */
    public PharmacyDetailRequest() {
        super(UrlSwitch.URL_USER);
    }
}
