// Stand-in for the Baidu map SDK: a thing drawn on the map; remove() takes it off (again is harmless).
package com.baidu.mapapi.map;

public class Overlay {
	BaiduMap map;

	public void remove() {
		if (map != null) {
			map.overlays.remove(this);
			map.surface.invalidate();
			map = null;
		}
	}
}
