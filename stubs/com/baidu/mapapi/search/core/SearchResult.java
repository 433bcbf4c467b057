// Stand-in for the Baidu search SDK (a search server that can't be had): the base of its results.
package com.baidu.mapapi.search.core;

public class SearchResult {
	public enum ERRORNO {
		NO_ERROR, RESULT_NOT_FOUND
	}

	public ERRORNO error = ERRORNO.RESULT_NOT_FOUND;
}
