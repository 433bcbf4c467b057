// Stand-in for the Baidu search SDK: one place of the POI data file (pois.txt).
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {
	public String uid;
	public String name;
	public String address;
	public LatLng location;
}
