// Stand-in for the Baidu search SDK: the detail of one place, found by its uid.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {
	PoiInfo poi;

	public String getName() {
		return poi.name;
	}

	public String getAddress() {
		return poi.address;
	}
}
