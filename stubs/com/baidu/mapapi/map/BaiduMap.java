// Stand-in for the Baidu map SDK: the map's overlays, status (centre, zoom) and listeners. Changes made by
// code (setMapStatus) move the map without calling the status listener; gestures on the surface call it.
package com.baidu.mapapi.map;

import android.graphics.Point;
import android.view.View;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
	final View surface;
	final List<Overlay> overlays = new ArrayList<Overlay>();
	MapStatus status = new MapStatus(new LatLng(39.915, 116.404), 12);
	OnMapStatusChangeListener statusListener;
	OnMapClickListener clickListener;
	OnMarkerClickListener markerListener;

	BaiduMap(View surface) {
		this.surface = surface;
	}

	public interface OnMapStatusChangeListener {
		void onMapStatusChangeStart(MapStatus status);

		void onMapStatusChange(MapStatus status);

		void onMapStatusChangeFinish(MapStatus status);
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng point);

		boolean onMapPoiClick(MapPoi poi);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public void setOnMapStatusChangeListener(OnMapStatusChangeListener l) {
		statusListener = l;
	}

	public void setOnMapClickListener(OnMapClickListener l) {
		clickListener = l;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener l) {
		markerListener = l;
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay o = options.build(this);
		o.map = this;
		overlays.add(o);
		surface.invalidate();
		return o;
	}

	public void clear() {
		for (Overlay o : overlays) {
			o.map = null;
		}
		overlays.clear();
		surface.invalidate();
	}

	public void setMapStatus(MapStatusUpdate update) {
		status = update.apply(this);
		surface.invalidate();
	}

	public MapStatus getMapStatus() {
		return status;
	}

	public Projection getProjection() {
		return new Projection();
	}

	/** Screen places of points for the current status (the centre in the middle of the surface). */
	public class Projection {
		public Point toScreenLocation(LatLng p) {
			double[] w = world(p, status.zoom), c = world(status.target, status.zoom);
			return new Point((int) Math.round(w[0] - c[0] + surface.getWidth() / 2.0),
					(int) Math.round(w[1] - c[1] + surface.getHeight() / 2.0));
		}

		public LatLng fromScreenLocation(Point p) {
			double[] c = world(status.target, status.zoom);
			double size = 256 * Math.pow(2, status.zoom);
			double x = c[0] + p.x - surface.getWidth() / 2.0, y = c[1] + p.y - surface.getHeight() / 2.0;
			double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / size))));
			return new LatLng(lat, x / size * 360 - 180);
		}
	}

	/** Web-Mercator pixel coordinates at a zoom level: the world is 256 * 2^zoom pixels wide. */
	static double[] world(LatLng p, double zoom) {
		double size = 256 * Math.pow(2, zoom), s = Math.sin(Math.toRadians(p.latitude));
		return new double[] { (p.longitude + 180) / 360 * size,
				(0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI)) * size };
	}
}
