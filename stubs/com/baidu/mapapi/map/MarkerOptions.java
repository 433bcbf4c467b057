// Stand-in for the Baidu map SDK: the options of a marker.
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

public class MarkerOptions extends OverlayOptions {
	private LatLng position;
	private BitmapDescriptor icon;
	private int zIndex;
	private Bundle extraInfo;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}

	public MarkerOptions zIndex(int zIndex) {
		this.zIndex = zIndex;
		return this;
	}

	/**
	 * Ignored in this stub; the Baidu SDK keeps the title on the built marker.
	 */
	public MarkerOptions title(String title) {
		return this;
	}

	public MarkerOptions extraInfo(Bundle extraInfo) {
		this.extraInfo = extraInfo;
		return this;
	}

	@Override
	Overlay build(BaiduMap map) {
		Marker m = new Marker();
		m.position = position;
		m.bitmap = icon == null ? null : icon.bitmap;
		m.zIndex = zIndex;
		m.extraInfo = extraInfo;
		return m;
	}
}
