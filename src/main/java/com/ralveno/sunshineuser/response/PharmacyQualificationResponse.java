/*
 * Response for the pharmacy qualification call, with a status code, a message and the
 * qualification payload.
 */
package com.ralveno.sunshineuser.response;

import com.ralveno.sunshineuser.model.search.PharmacyQualificationData;
import com.soldaren.commons.data.BasicResponse;

public class PharmacyQualificationResponse extends BasicResponse {
    /**
     * The code starts at -1 until the response fills it.
     */
    public int code = -1;
    public String msg;
    public PharmacyQualificationData result;
}
