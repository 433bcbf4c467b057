// Stand-in for the Baidu map SDK: a change of the map's status (a new centre and zoom, or a span to show).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public class MapStatusUpdate {
	private final MapStatus status;
	private final LatLngBounds bounds;

	MapStatusUpdate(MapStatus status, LatLngBounds bounds) {
		this.status = status;
		this.bounds = bounds;
	}

	MapStatus apply(BaiduMap map) {
		if (bounds == null) {
			return new MapStatus(status.target == null ? map.status.target : status.target, status.zoom);
		}
		double[] ne = BaiduMap.world(bounds.northeast, 0), sw = BaiduMap.world(bounds.southwest, 0);
		// before the first layout the map is taken to fill the screen
		android.util.DisplayMetrics dm = map.surface.getResources().getDisplayMetrics();
		int w = map.surface.getWidth() > 0 ? map.surface.getWidth() : dm.widthPixels;
		int h = map.surface.getHeight() > 0 ? map.surface.getHeight() : dm.heightPixels;
		double span = Math.max((ne[0] - sw[0]) / w, (sw[1] - ne[1]) / h);
		float zoom = span <= 0 ? 21 : (float) Math.floor(-Math.log(span * 1.2) / Math.log(2));
		return new MapStatus(new LatLng((bounds.northeast.latitude + bounds.southwest.latitude) / 2,
				(bounds.northeast.longitude + bounds.southwest.longitude) / 2), zoom);
	}
}
