// Stand-in for the Baidu map SDK: a marker's picture.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

public class BitmapDescriptor {
	Bitmap bitmap;

	BitmapDescriptor(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	/** Lets go of the picture; markers already added keep their own reference to it. */
	public void recycle() {
		bitmap = null;
	}
}
