/*
 * Response for a paged pharmacy list, with a status code, a message, a total page count and the
 * entries.
 */
package com.ralveno.sunshineuser.response;

import com.ralveno.sunshineuser.model.PharmacyBean;
import com.soldaren.commons.data.BasicResponse;

import java.util.List;

public class PharmacyListResponse extends BasicResponse {
    public int code = -1;
    public String msg;
    public int totalPage;
    public List<PharmacyBean> result;
}
