/*
 * Turns a city-list JSON string into CityInfo objects and a response state.
 */
package com.veldetix.client.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CityListInfo {
	public List<CityInfo> list;
	public int ResponseState;		

	/**
	 * Copies only the keys present in each "List" element; a missing key leaves 0 or null, and
	 * isxz is never set, so it stays false.
	 */
	public void jsonpare(String result) {

		try {
			JSONObject jo = new JSONObject(result);
			// Without a "List" key, list keeps its earlier value, null on a new object.
			if (jo.has("List")) {
				JSONArray ja = jo.getJSONArray("List");

				list = new ArrayList<CityInfo>();
				for (int i = 0; i < ja.length(); i++) {

					JSONObject jsonObject = ja.getJSONObject(i);
					CityInfo cityinfo = new CityInfo();
					if (jsonObject.has("CityId")) {
						cityinfo.CityId = jsonObject.getInt("CityId");
					}

					if (jsonObject.has("CityName")) {
						cityinfo.CityName = jsonObject.getString("CityName");
					}

					if (jsonObject.has("Longitude")) {
						cityinfo.Longitude = jsonObject.getString("Longitude");
					}
					
					if (jsonObject.has("Latitude")) {
						cityinfo.Latitude = jsonObject.getString("Latitude");
					}

					list.add(cityinfo);
				}
			} 

			if (jo.has("ResponseState")) {
				this.ResponseState = jo.getInt("ResponseState");
			}
		} catch (Exception e) {

		}
	}

}
