// Stand-in for the Baidu map SDK (not served, cannot run on a JVM): a search's outcome.
package com.baidu.mapapi.search.core;

public class SearchResult {
	public enum ERRORNO {
		NO_ERROR
	}

	public ERRORNO error;
}
