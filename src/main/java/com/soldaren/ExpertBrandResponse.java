/*
 * Response model for expert brand data. It holds a status code, a message and a list of entries,
 * each with an image URL and a list of brand items.
 */
package com.soldaren;

import com.google.gson.annotations.SerializedName;
import com.soldaren.commons.data.BasicResponse;

import java.util.ArrayList;

public class ExpertBrandResponse extends BasicResponse {

	/**
	 * code and msg are public, so AbstractActivity's reflective lookup can read them to detect
	 * token expiry or system unavailability.
	 */
	public int code;
	
	public String msg;
	
	public ArrayList<ExpertBrandData> data;	
		
	public static class ExpertBrandData {
		
		public String imgUrl;
		
		public ArrayList<ExpertBrandItem> brandList;
		
	}
	
	public static class ExpertBrandItem {
		
		/**
		 * SerializedName binds each JSON key to a differently named field, for example the JSON
		 * key title fills expertBrand.
		 */
		@SerializedName("id")
		public String storyId;
		
		@SerializedName("title")
		public String expertBrand;
		
		@SerializedName("brandid")
		public String brandId;
		
		@SerializedName("desc")
		public String signature;
		
		@SerializedName("imgUrl")
		public String expertImgUrl;
		
		@SerializedName("imgUrl1")
		public String brandImgUrl;
		
	}

}
