/*
 * Shows a Baidu map centred on a project's coordinates from the Intent, marks that point, and
 * searches for nearby places of a chosen category. onCreate sets the centre, adds the marker and
 * starts a search for the first category. The radio group's listener starts a new search for each
 * category and recolours the buttons. PoiSearch returns results to this activity as its listener,
 * and onGetPoiResult redraws the map with the places found plus the centre marker.
 */
package com.veldetix.client;

import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.veldetix.client.widget.MyPoiOverlay;

public class NewHouseMap extends BaseActivity implements OnGetPoiSearchResultListener {

	MapView mMapView = null;
	BaiduMap bdMap;
	/**
	 * Map centre, used by the first search, by every category search and by the marker redrawn
	 * after each result.
	 */
	LatLng point;
	PoiSearch poiSearch;
	RadioGroup rad_group;
	RadioButton rad_jt, rad_xx, rad_yh, rad_yy, rad_sc;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newhouse_location);
		mMapView = (MapView) findViewById(R.id.mapview);
		rad_group = (RadioGroup) findViewById(R.id.rad_group);
		rad_jt = (RadioButton) findViewById(R.id.rad_jt);
		rad_xx = (RadioButton) findViewById(R.id.rad_xx);
		rad_yh = (RadioButton) findViewById(R.id.rad_yh);
		rad_yy = (RadioButton) findViewById(R.id.rad_yy);
		rad_sc = (RadioButton) findViewById(R.id.rad_sc);
		mMapView.showZoomControls(false);
		poiSearch = PoiSearch.newInstance();
		// The listener is registered before any search is issued, so the first result has a
		// receiver.
		poiSearch.setOnGetPoiSearchResultListener(this);
		// Missing extras default to 0, which centres the map on LatLng(0, 0). With the swap below,
		// XBaidu 116.4 and YBaidu 39.9 end up as LatLng(39.9, 116.4).
		Double XBaidu = getIntent().getDoubleExtra("XBaidu", 0);
		Double YBaidu = getIntent().getDoubleExtra("YBaidu", 0);
		// The smaller coordinate is taken as the latitude
		if (XBaidu > YBaidu) {
			Double MBaidu = XBaidu;
			XBaidu = YBaidu;
			YBaidu = MBaidu;
		}
		point = new LatLng(XBaidu, YBaidu);
		bdMap = mMapView.getMap();
		// Zoom level 14 frames the area until a search result replaces the view through
		// zoomToSpan.
		MapStatus mMapStatus = new MapStatus.Builder().target(point).zoom(14).build();
		MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
		bdMap.setMapStatus(mMapStatusUpdate);
		BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_marka);
		OverlayOptions option = new MarkerOptions().position(point).icon(bitmap);
		bdMap.addOverlay(option);
		// Uses the same keyword as the rad_jt case, so the map opens with that category's results
		// before any button is checked.
		nearbySearch("公交", point);
		rad_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Each case searches its own keyword, then colours its own button red and the
				// other four with the hint colour. A new category added here must also be reset in
				// every other case.
				switch (checkedId) {
				case R.id.rad_jt:
					nearbySearch("公交", point);
					rad_jt.setTextColor(getResources().getColor(R.color.red));
					rad_xx.setTextColor(getResources().getColor(R.color.hint));
					rad_yh.setTextColor(getResources().getColor(R.color.hint));
					rad_yy.setTextColor(getResources().getColor(R.color.hint));
					rad_sc.setTextColor(getResources().getColor(R.color.hint));
					break;
				case R.id.rad_xx:
					nearbySearch("学校", point);
					rad_jt.setTextColor(getResources().getColor(R.color.hint));
					rad_xx.setTextColor(getResources().getColor(R.color.red));
					rad_yh.setTextColor(getResources().getColor(R.color.hint));
					rad_yy.setTextColor(getResources().getColor(R.color.hint));
					rad_sc.setTextColor(getResources().getColor(R.color.hint));
					break;
				case R.id.rad_yh:
					nearbySearch("银行", point);
					rad_jt.setTextColor(getResources().getColor(R.color.hint));
					rad_xx.setTextColor(getResources().getColor(R.color.hint));
					rad_yh.setTextColor(getResources().getColor(R.color.red));
					rad_yy.setTextColor(getResources().getColor(R.color.hint));
					rad_sc.setTextColor(getResources().getColor(R.color.hint));
					break;
				case R.id.rad_yy:
					nearbySearch("医院", point);
					rad_jt.setTextColor(getResources().getColor(R.color.hint));
					rad_xx.setTextColor(getResources().getColor(R.color.hint));
					rad_yh.setTextColor(getResources().getColor(R.color.hint));
					rad_yy.setTextColor(getResources().getColor(R.color.red));
					rad_sc.setTextColor(getResources().getColor(R.color.hint));
					break;
				case R.id.rad_sc:
					nearbySearch("超市", point);
					rad_jt.setTextColor(getResources().getColor(R.color.hint));
					rad_xx.setTextColor(getResources().getColor(R.color.hint));
					rad_yh.setTextColor(getResources().getColor(R.color.hint));
					rad_yy.setTextColor(getResources().getColor(R.color.hint));
					rad_sc.setTextColor(getResources().getColor(R.color.red));
					break;
				default:
					break;
				}
			}
		});
	}

	/**
	 * Asks for up to 20 places matching the keyword within 1000 metres of the point. The answer
	 * arrives later in onGetPoiResult.
	 */
	private void nearbySearch(String keyword, LatLng point) {
		PoiNearbySearchOption nearbySearchOption = new PoiNearbySearchOption();
		nearbySearchOption.location(point);
		nearbySearchOption.keyword(keyword);
		nearbySearchOption.radius(1000);
		nearbySearchOption.pageCapacity(20);
		poiSearch.searchNearby(nearbySearchOption);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The MapView's resume, pause and destroy calls follow the activity's own, so the map is
		// paused and released along with the screen.
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mMapView.onDestroy();
	}

	@Override
	public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {
		// On success, shows the place's name and address through showText2. For any error, it
		// shows the not-found text instead.
		if (poiDetailResult.error != SearchResult.ERRORNO.NO_ERROR) {
			showText2("未找到结果");
		} else {
			showText2(poiDetailResult.getName() + ": " + poiDetailResult.getAddress());
		}
	}

	@Override
	public void onGetPoiResult(PoiResult poiResult) {
		// A null or not-found result only shows a message and keeps the current overlays. Any
		// other error besides NO_ERROR is ignored.
		if (poiResult == null || poiResult.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
			showText2("未找到结果");
			return;
		}
		if (poiResult.error == SearchResult.ERRORNO.NO_ERROR) {
			// clear() removes every overlay, including the centre marker, which is why that marker
			// is added again after the results are drawn.
			bdMap.clear();
			MyPoiOverlay poiOverlay = new MyPoiOverlay(bdMap, poiSearch);
			poiOverlay.setData(poiResult);
			// The new overlay also becomes the marker-click listener, replacing the one from the
			// previous search.
			bdMap.setOnMarkerClickListener(poiOverlay);
			poiOverlay.addToMap();
			poiOverlay.zoomToSpan();
			BitmapDescriptor bitmap2 = BitmapDescriptorFactory.fromResource(R.drawable.icon_marka);
			OverlayOptions option = new MarkerOptions().position(point).icon(bitmap2);
			bdMap.addOverlay(option);
		}
	}

}
