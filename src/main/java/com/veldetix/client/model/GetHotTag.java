/*
 * Parses a hot-tag response into selectable tags and a textual response state.
 */
package com.veldetix.client.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetHotTag extends BaseModel {

	/**
	 * A String that hides BaseModel's int ResponseState, so the inherited int field stays 0 here.
	 */
	public String ResponseState;
	public List<HotInfo> HotTagList;

	/**
	 * Each array element is read with getString, which turns a number into text, and starts
	 * unselected; every exception is swallowed, leaving whatever was parsed so far.
	 */
	public void JsonStr(String result) {
		try {
			JSONObject jo = new JSONObject(result);
			if (jo.has("HotTagList")) {
				JSONArray ja = jo.getJSONArray("HotTagList");
				HotTagList = new ArrayList<HotInfo>();
				for (int i = 0; i < ja.length(); i++) {
					HotInfo hotinfo = new HotInfo();
					hotinfo.hottext = ja.getString(i);
					hotinfo.selected = false;
					HotTagList.add(hotinfo);
				}
			}
			if (jo.has("ResponseState")) {
				this.ResponseState = jo.getString("ResponseState");
			}
		} catch (Exception e) {
		}
	}
}
