/*
 * Version update check on the user endpoint that carries only its method name.
 */
package com.ralveno.sunshineuser.request;

import com.ralveno.sunshineuser.url.UrlSwitch;
import com.soldaren.commons.data.BasicRequest;

public class UpdateRequest extends BasicRequest {
    public String method = "org.user.version.update";

    public UpdateRequest() {
        super(UrlSwitch.URL_USER);
    }
}
