/*
 * Test response holding key, image and desc values.
 */
package com.ralveno.sunshineuser.response;

import com.google.gson.annotations.SerializedName;
import com.soldaren.commons.data.BasicResponse;

public class TestResponse extends BasicResponse{
    public String key;
    public String image;
    /**
     * desc maps to the JSON key abstract, which Java cannot use as a field name.
     */
    @SerializedName("abstract")
    public String desc;
}
