// Stand-in for the Baidu search SDK: the places a nearby search found, nearest first.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class PoiResult extends SearchResult {
	List<PoiInfo> pois;

	public List<PoiInfo> getAllPoi() {
		return pois;
	}
}
