/*
 * A GET request to a caller-supplied URL, built entirely by BasicRequest.
 */
package com.soldaren;

import com.soldaren.commons.data.BasicRequest;

public class ExpertBrandRequest extends BasicRequest {

	public ExpertBrandRequest(String urladdr) {
		super(urladdr, "GET");
	}
}
