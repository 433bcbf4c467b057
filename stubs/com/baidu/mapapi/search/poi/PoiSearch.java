// Stand-in for the Baidu POI search (a search server that can't be had): searches the small data file
// pois.txt beside it (uid, kind, name, address, latitude, longitude; tab-separated) for places whose
// kind or name holds the keyword, within the radius around the location, nearest first, and answers
// through the listener on the main thread.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class PoiSearch {
	private static List<String[]> rows;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetPoiSearchResultListener listener;

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
		this.listener = listener;
	}

	public boolean searchNearby(final PoiNearbySearchOption option) {
		final List<PoiInfo> found = new ArrayList<PoiInfo>();
		for (String[] r : rows()) {
			if ((r[1].contains(option.keyword) || r[2].contains(option.keyword))
					&& distance(option.location, Double.parseDouble(r[4]), Double.parseDouble(r[5])) <= option.radius) {
				found.add(info(r));
			}
		}
		found.sort(Comparator.comparingDouble(p -> distance(option.location, p.location.latitude, p.location.longitude)));
		final PoiResult result = new PoiResult();
		if (!found.isEmpty()) {
			result.error = SearchResult.ERRORNO.NO_ERROR;
			result.pois = found.subList(0, Math.min(option.pageCapacity, found.size()));
		}
		handler.post(() -> listener.onGetPoiResult(result));
		return true;
	}

	public boolean searchPoiDetail(PoiDetailSearchOption option) {
		final PoiDetailResult result = new PoiDetailResult();
		for (String[] r : rows()) {
			if (r[0].equals(option.uid)) {
				result.error = SearchResult.ERRORNO.NO_ERROR;
				result.poi = info(r);
			}
		}
		handler.post(() -> listener.onGetPoiDetailResult(result));
		return true;
	}

	private static PoiInfo info(String[] r) {
		PoiInfo p = new PoiInfo();
		p.uid = r[0];
		p.name = r[2];
		p.address = r[3];
		p.location = new LatLng(Double.parseDouble(r[4]), Double.parseDouble(r[5]));
		return p;
	}

	/** Metres between two points on the earth's surface (haversine). */
	private static double distance(LatLng a, double lat, double lng) {
		double dLat = Math.toRadians(lat - a.latitude), dLng = Math.toRadians(lng - a.longitude);
		double h = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(a.latitude)) * Math.cos(Math.toRadians(lat)) * Math.pow(Math.sin(dLng / 2), 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(h));
	}

	private static synchronized List<String[]> rows() {
		if (rows == null) {
			rows = new ArrayList<String[]>();
			try (BufferedReader in = new BufferedReader(new InputStreamReader(
					PoiSearch.class.getResourceAsStream("pois.txt"), StandardCharsets.UTF_8))) {
				for (String line; (line = in.readLine()) != null;) {
					if (!line.isEmpty() && !line.startsWith("#")) {
						rows.add(line.split("\t"));
					}
				}
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
		return rows;
	}
}
