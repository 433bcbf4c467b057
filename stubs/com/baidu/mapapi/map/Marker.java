// Stand-in for the Baidu map SDK: a marker, its icon drawn with its bottom centre at its position.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

public class Marker extends Overlay {
	LatLng position;
	Bitmap bitmap; // kept here, so recycling the descriptor after addOverlay leaves the marker drawn
	int zIndex;
	Bundle extraInfo;

	public LatLng getPosition() {
		return position;
	}

	public Bundle getExtraInfo() {
		return extraInfo;
	}
}
