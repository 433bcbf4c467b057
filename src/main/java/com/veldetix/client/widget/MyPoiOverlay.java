/*
 * The caller sets a result, then calls addToMap, then zoomToSpan to fit the camera around the
 * markers. The markers list is shared by these steps and by onMarkerClick. Each marker carries its
 * POI's index in the current result, and a tap looks the POI up by that index. The detail reply
 * goes to whatever listener the PoiSearch holds.
 */
package com.veldetix.client.widget;

import android.os.Bundle;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.poi.PoiDetailSearchOption;
import com.baidu.mapapi.search.poi.PoiInfo;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.veldetix.client.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 周边检索结果图层：每个地点一个标注；点标注时查询该地点的详情（结果由PoiSearch的监听收到）
 */
public class MyPoiOverlay implements BaiduMap.OnMarkerClickListener {
	private BaiduMap baiduMap;
	private PoiSearch poiSearch;
	private PoiResult result;
	private List<Marker> markers = new ArrayList<Marker>();

	public MyPoiOverlay(BaiduMap baiduMap, PoiSearch poiSearch) {
		this.baiduMap = baiduMap;
		this.poiSearch = poiSearch;
	}

	public void setData(PoiResult result) {
		this.result = result;
	}

	public void addToMap() {
		if (result == null || result.getAllPoi() == null) {
			return;
		}
		for (int i = 0; i < result.getAllPoi().size(); i++) {
			PoiInfo info = result.getAllPoi().get(i);
			if (info.location == null) {
				continue;
			}
			Bundle bundle = new Bundle();
			// The stored index is what finds the POI, not the marker's place in the list. POIs
			// without a location are skipped, so marker i need not be POI i.
			bundle.putInt("index", i);
			markers.add((Marker) baiduMap.addOverlay(new MarkerOptions().position(info.location)
					.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_poi)).extraInfo(bundle)));
		}
	}

	public void zoomToSpan() {
		if (markers.isEmpty()) {
			return;
		}
		LatLngBounds.Builder builder = new LatLngBounds.Builder();
		for (Marker marker : markers) {
			builder.include(marker.getPosition());
		}
		baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build()));
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// Taps on markers this overlay did not add return false, so other handlers can take them.
		if (!markers.contains(marker)) {
			return false;
		}
		PoiInfo info = result.getAllPoi().get(marker.getExtraInfo().getInt("index"));
		poiSearch.searchPoiDetail(new PoiDetailSearchOption().poiUid(info.uid));
		return true;
	}
}
