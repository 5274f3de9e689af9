/*
 * Asks the user endpoint for one pharmacy's qualification data, chosen by pharmacyId.
 */
package com.ralveno.sunshineuser.request;

import com.ralveno.sunshineuser.url.UrlSwitch;
import com.soldaren.commons.data.BasicRequest;

public class PharmacyQualificationRequest extends BasicRequest {
    public String method = "org.user.pharmacy.qualification";
    public String pharmacyId;

    public PharmacyQualificationRequest() {
        super(UrlSwitch.URL_USER);
    }
}
