// Stand-in for the Baidu map SDK: the map view, a FrameLayout holding the map surface (child 0) and the
// logo (child 1). The surface draws no base map, only the markers at their projected places; a tap on a
// marker calls onMarkerClick, a tap elsewhere onMapClick, a drag moves the map and a pinch or a double
// tap zooms it, each gesture calling onMapStatusChangeStart, onMapStatusChange and onMapStatusChangeFinish.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MapView extends FrameLayout {
	private final BaiduMap map;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		BitmapDescriptorFactory.context = context.getApplicationContext();
		Surface surface = new Surface(context);
		map = new BaiduMap(surface);
		surface.map = map;
		addView(surface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		TextView logo = new TextView(context);
		logo.setText("Baidu");
		addView(logo, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.LEFT));
	}

	public BaiduMap getMap() {
		return map;
	}

	/**
	 * Does nothing in this stub, where the surface has no zoom buttons; the Baidu MapView shows or
	 * hides its zoom controls here.
	 */
	public void showZoomControls(boolean show) {
	}

	/**
	 * These three lifecycle calls are empty here, while the Baidu MapView pauses, resumes and
	 * releases its map rendering through them.
	 */
	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}

	static class Surface extends View {
		BaiduMap map;
		private float lastX, lastY, span;
		private boolean moved;
		private long lastTap = -1000;

		Surface(Context context) {
			super(context);
			setBackgroundColor(Color.rgb(232, 240, 226));
		}

		private List<Marker> markers() {
			List<Marker> list = new ArrayList<Marker>();
			for (Overlay o : map.overlays) {
				if (o instanceof Marker && ((Marker) o).position != null) {
					list.add((Marker) o);
				}
			}
			Collections.sort(list, new Comparator<Marker>() { // stable: later ones of a zIndex on top
				public int compare(Marker a, Marker b) {
					return a.zIndex - b.zIndex;
				}
			});
			return list;
		}

		@Override
		protected void onDraw(Canvas canvas) {
			for (Marker m : markers()) {
				if (m.bitmap != null) {
					Point p = map.getProjection().toScreenLocation(m.position);
					canvas.drawBitmap(m.bitmap, p.x - m.bitmap.getWidth() / 2f, p.y - m.bitmap.getHeight(), null);
				}
			}
		}

		private void move(float dx, float dy, float dZoom) {
			if (!moved && map.statusListener != null) {
				map.statusListener.onMapStatusChangeStart(map.status);
			}
			moved = true;
			Point c = new Point(Math.round(getWidth() / 2f - dx), Math.round(getHeight() / 2f - dy));
			map.status = new MapStatus(map.getProjection().fromScreenLocation(c), map.status.zoom + dZoom);
			invalidate();
			if (map.statusListener != null) {
				map.statusListener.onMapStatusChange(map.status);
			}
		}

		private void tap(float x, float y) {
			List<Marker> list = markers();
			for (int i = list.size() - 1; i >= 0; i--) {
				Marker m = list.get(i);
				Point p = map.getProjection().toScreenLocation(m.position);
				int w = m.bitmap == null ? 0 : m.bitmap.getWidth(), h = m.bitmap == null ? 0 : m.bitmap.getHeight();
				if (x >= p.x - w / 2f && x <= p.x + w / 2f && y >= p.y - h && y <= p.y) {
					if (map.markerListener != null && map.markerListener.onMarkerClick(m)) {
						return;
					}
					break;
				}
			}
			if (map.clickListener != null) {
				map.clickListener.onMapClick(map.getProjection().fromScreenLocation(new Point((int) x, (int) y)));
			}
		}

		@Override
		public boolean onTouchEvent(MotionEvent e) {
			// Only drag, pinch zoom and double-tap zoom are handled here; the Baidu map also
			// rotates and tilts by gesture.
			switch (e.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				moved = false;
				lastX = e.getX();
				lastY = e.getY();
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				span = spanOf(e);
				break;
			case MotionEvent.ACTION_POINTER_UP:
				span = 0;
				lastX = e.getX(e.getActionIndex() == 0 ? 1 : 0);
				lastY = e.getY(e.getActionIndex() == 0 ? 1 : 0);
				break;
			case MotionEvent.ACTION_MOVE:
				if (e.getPointerCount() > 1 && span > 0) {
					float s = spanOf(e);
					move(0, 0, (float) (Math.log(s / span) / Math.log(2)));
					span = s;
				} else if (moved || Math.abs(e.getX() - lastX) + Math.abs(e.getY() - lastY) > 16) {
					move(e.getX() - lastX, e.getY() - lastY, 0);
					lastX = e.getX();
					lastY = e.getY();
				}
				break;
			case MotionEvent.ACTION_UP:
				if (!moved && e.getEventTime() - lastTap < 300) {
					move(0, 0, 1);
				}
				lastTap = moved ? -1000 : e.getEventTime();
				if (moved) {
					if (map.statusListener != null) {
						map.statusListener.onMapStatusChangeFinish(map.status);
					}
				} else {
					tap(e.getX(), e.getY());
				}
				break;
			}
			return true;
		}

		private static float spanOf(MotionEvent e) {
			return (float) Math.hypot(e.getX(0) - e.getX(1), e.getY(0) - e.getY(1));
		}
	}
}
