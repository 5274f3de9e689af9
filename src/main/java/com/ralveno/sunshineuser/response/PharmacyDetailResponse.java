/*
 * Response for the pharmacy detail call, with a status code, a message and the detail payload.
 */
package com.ralveno.sunshineuser.response;

import com.ralveno.sunshineuser.model.PharmacyDetailData;
import com.soldaren.commons.data.BasicResponse;

public class PharmacyDetailResponse extends BasicResponse {
    /**
     * The code starts at -1, not 0, until the response sets it.
     */
    public int code = -1;
    public String msg;
    public PharmacyDetailData result;
}
