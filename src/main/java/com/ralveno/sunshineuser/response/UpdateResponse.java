/*
 * Response for the version update check, with a status code, a message and the update details.
 */
package com.ralveno.sunshineuser.response;

import com.ralveno.sunshineuser.model.UpdateResult;
import com.soldaren.commons.data.BasicResponse;

public class UpdateResponse extends BasicResponse {
    public int code = -1;
    public String msg;
    public UpdateResult result;
}
