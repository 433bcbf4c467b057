/*
 * Turns one JSON reply into a set of static lookup lists of Parameter objects. pareJSon parses the
 * text once and copies ResponseState. For each list field it then looks for the JSON array whose
 * key matches the field name and rebuilds that field from it, passing each element to
 * getParameter. Each array is handled in its own try block, so a bad or missing array leaves the
 * other lists untouched. Because every field is static, the results are shared by all callers and
 * persist until a later call overwrites them.
 */
package com.veldetix.client.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetNewParameterList extends BaseModel {

	/**
	 * Stays -1 until a reply containing ResponseState is parsed; a later reply without that key
	 * leaves the previous value in place rather than resetting it.
	 */
	public static int ResponseState = -1;
	/**
	 * Filled from the generic "List" key, which is parsed last; like every list field here it
	 * stays null until some reply carries its key.
	 */
	public static List<Parameter> List;
	public static List<Parameter> AreaList;// 区域列表
	public static List<Parameter> HuXingList;// 户形列表
	public static List<Parameter> FloorList;// 楼层列表
	public static List<Parameter> TowardList;// 朝向列表
	public static List<Parameter> DecorateList;// 装修列表
	public static List<Parameter> NewHousePriceList;// 新房价格列表
	public static List<Parameter> NewHouseTypeList;// 新房房型列表
	public static List<Parameter> NewHouseFeatureList;// 新房特色类型列表
	public static List<Parameter> OpenList;// 新房开盘时间类型列表
	public static List<Parameter> SecondhandHousePriceList;// 二手房价格列表
	public static List<Parameter> MJList;// 二手房面积列表
	public static List<Parameter> AgeList;// 二手房房龄列表
	public static List<Parameter> SecondhandHouseTypeList;// 二手房房型列表
	public static List<Parameter> SecondhandHouseSortList; // 二手房排序列表
	public static List<Parameter> FirstPayList; // 二手房首付车列表
	public static List<Parameter> SecondhandHouseFeatureList;// 二手房特色类型列表
	public static List<Parameter> RentHousePriceList;// 租房价格列表
	public static List<Parameter> RentHouseTypeList;// 租房房型列表
	public static List<Parameter> RentHouseSortList;// 租房排序列表
	public static List<Parameter> RentHouseFeatureList; // 租房特色类型列表
	public static List<Parameter> RentTypeList; // 租房租赁类型列表

	/**
	 * Expects the full reply text as a JSON object; if it is not one, the constructor's
	 * JSONException is caught at the end, the stack trace is printed and no field changes. Lists
	 * whose keys are absent keep whatever an earlier call stored, so a partial reply leaves old
	 * and new data side by side.
	 */
	public static void pareJSon(String response) {
		try {
			JSONObject resobject = new JSONObject(response);
			if (resobject.has("ResponseState")) {
				// getInt throws JSONException if the value is not numeric; that reaches the outer
				// catch, so no list at all is parsed from that reply.
				ResponseState = resobject.getInt("ResponseState");
			}
			// One array variable is shared by every block below; each block reassigns it before
			// reading it, so nothing carries over between lists.
			JSONArray alistJsonArray;
			// This try swallows any exception, so one malformed array, such as a key mapped to a
			// string or an element that is not an object, ends only this list and parsing goes on
			// with the next key.
			try {
				if (resobject.has("AreaList")) {
					alistJsonArray = resobject.getJSONArray("AreaList");
					// The field gets a fresh list before the loop fills it, so if element j
					// throws, the field keeps elements 0 to j-1. For example, a five-element array
					// whose third element is not an object leaves AreaList with two entries. An
					// empty JSON array gives an empty list, not null.
					AreaList = new ArrayList<Parameter>();
					for (int j = 0; j < alistJsonArray.length(); j++) {
						JSONObject dataobject = alistJsonArray.getJSONObject(j);
						AreaList.add(getParameter(dataobject));
					}
				}
			} catch (Exception e) {}
			try {
				if (resobject.has("HuXingList")) {
					alistJsonArray = resobject.getJSONArray("HuXingList");
					HuXingList = new ArrayList<Parameter>();
					for (int j = 0; j < alistJsonArray.length(); j++) {
						JSONObject dataobject = alistJsonArray.getJSONObject(j);
						HuXingList.add(getParameter(dataobject));
					}
				}
			} catch (Exception e) {}

			try {
				if (resobject.has("FloorList")) {
					alistJsonArray = resobject.getJSONArray("FloorList");
					FloorList = new ArrayList<Parameter>();
					for (int j = 0; j < alistJsonArray.length(); j++) {
						JSONObject dataobject = alistJsonArray.getJSONObject(j);
						FloorList.add(getParameter(dataobject));
					}
				}
			} catch (Exception e) {}

			try {
				if (resobject.has("TowardList")) {
					alistJsonArray = resobject.getJSONArray("TowardList");
					TowardList = new ArrayList<Parameter>();
					for (int j = 0; j < alistJsonArray.length(); j++) {
						JSONObject dataobject = alistJsonArray.getJSONObject(j);
						TowardList.add(getParameter(dataobject));
					}
				}
			} catch (Exception e) {}
			
			try {
				if (resobject.has("DecorateList")) {
					alistJsonArray = resobject.getJSONArray("DecorateList");
					DecorateList = new ArrayList<Parameter>();
					for (int j = 0; j < alistJsonArray.length(); j++) {
						JSONObject dataobject = alistJsonArray.getJSONObject(j);
						DecorateList.add(getParameter(dataobject));
					}
				}
			} catch (Exception e) {}
			
			try {
				if (resobject.has("NewHousePriceList")) {
					alistJsonArray = resobject.getJSONArray("NewHousePriceList");
					NewHousePriceList = new ArrayList<Parameter>();
					for (int j = 0; j < alistJsonArray.length(); j++) {
						JSONObject dataobject = alistJsonArray.getJSONObject(j);
						NewHousePriceList.add(getParameter(dataobject));
					}
				}
			} catch (Exception e) {}
			
			try {
				if (resobject.has("NewHouseTypeList")) {
					alistJsonArray = resobject.getJSONArray("NewHouseTypeList");
					NewHouseTypeList = new ArrayList<Parameter>();
					for (int j = 0; j < alistJsonArray.length(); j++) {
						JSONObject dataobject = alistJsonArray.getJSONObject(j);
						NewHouseTypeList.add(getParameter(dataobject));
					}
				}
			} catch (Exception e) {}
			
			try {
				if (resobject.has("NewHouseFeatureList")) {
					alistJsonArray = resobject.getJSONArray("NewHouseFeatureList");
					NewHouseFeatureList = new ArrayList<Parameter>();
					for (int j = 0; j < alistJsonArray.length(); j++) {
						JSONObject dataobject = alistJsonArray.getJSONObject(j);
						NewHouseFeatureList.add(getParameter(dataobject));
					}
				}
			} catch (Exception e) {}
			
			try {
				if (resobject.has("OpenList")) {
					alistJsonArray = resobject.getJSONArray("OpenList");
					OpenList = new ArrayList<Parameter>();
					for (int j = 0; j < alistJsonArray.length(); j++) {
						JSONObject dataobject = alistJsonArray.getJSONObject(j);
						OpenList.add(getParameter(dataobject));
					}
				}
			} catch (Exception e) {}
			
			try {
				if (resobject.has("SecondhandHousePriceList")) {
					alistJsonArray = resobject.getJSONArray("SecondhandHousePriceList");
					SecondhandHousePriceList = new ArrayList<Parameter>();
					for (int j = 0; j < alistJsonArray.length(); j++) {
						JSONObject dataobject = alistJsonArray.getJSONObject(j);
						SecondhandHousePriceList.add(getParameter(dataobject));
					}
				}
			} catch (Exception e) {}
			
			try {
				if (resobject.has("MJList")) {
					alistJsonArray = resobject.getJSONArray("MJList");
					MJList = new ArrayList<Parameter>();
					for (int j = 0; j < alistJsonArray.length(); j++) {
						JSONObject dataobject = alistJsonArray.getJSONObject(j);
						MJList.add(getParameter(dataobject));
					}
				}
			} catch (Exception e) {}
			
			try {
				if (resobject.has("AgeList")) {
					alistJsonArray = resobject.getJSONArray("AgeList");
					AgeList = new ArrayList<Parameter>();
					for (int j = 0; j < alistJsonArray.length(); j++) {
						JSONObject dataobject = alistJsonArray.getJSONObject(j);
						AgeList.add(getParameter(dataobject));
					}
				}
			} catch (Exception e) {}
			
			try {
				if (resobject.has("SecondhandHouseTypeList")) {
					alistJsonArray = resobject.getJSONArray("SecondhandHouseTypeList");
					SecondhandHouseTypeList = new ArrayList<Parameter>();
					for (int j = 0; j < alistJsonArray.length(); j++) {
						JSONObject dataobject = alistJsonArray.getJSONObject(j);
						SecondhandHouseTypeList.add(getParameter(dataobject));
					}
				}
			} catch (Exception e) {}
			
			try {
				if (resobject.has("SecondhandHouseSortList")) {
					alistJsonArray = resobject.getJSONArray("SecondhandHouseSortList");
					SecondhandHouseSortList = new ArrayList<Parameter>();
					for (int j = 0; j < alistJsonArray.length(); j++) {
						JSONObject dataobject = alistJsonArray.getJSONObject(j);
						SecondhandHouseSortList.add(getParameter(dataobject));
					}
				}
			} catch (Exception e) {}
			
			try {
				if (resobject.has("FirstPayList")) {
					alistJsonArray = resobject.getJSONArray("FirstPayList");
					FirstPayList = new ArrayList<Parameter>();
					for (int j = 0; j < alistJsonArray.length(); j++) {
						JSONObject dataobject = alistJsonArray.getJSONObject(j);
						FirstPayList.add(getParameter(dataobject));
					}
				}
			} catch (Exception e) {}
			
			try {
				if (resobject.has("SecondhandHouseFeatureList")) {
					alistJsonArray = resobject.getJSONArray("SecondhandHouseFeatureList");
					SecondhandHouseFeatureList = new ArrayList<Parameter>();
					for (int j = 0; j < alistJsonArray.length(); j++) {
						JSONObject dataobject = alistJsonArray.getJSONObject(j);
						SecondhandHouseFeatureList.add(getParameter(dataobject));
					}
				}
			} catch (Exception e) {}
			
			try {
				if (resobject.has("RentHousePriceList")) {
					alistJsonArray = resobject.getJSONArray("RentHousePriceList");
					RentHousePriceList = new ArrayList<Parameter>();
					for (int j = 0; j < alistJsonArray.length(); j++) {
						JSONObject dataobject = alistJsonArray.getJSONObject(j);
						RentHousePriceList.add(getParameter(dataobject));
					}
				}
			} catch (Exception e) {}
			
			try {
				if (resobject.has("RentHouseTypeList")) {
					alistJsonArray = resobject.getJSONArray("RentHouseTypeList");
					RentHouseTypeList = new ArrayList<Parameter>();
					for (int j = 0; j < alistJsonArray.length(); j++) {
						JSONObject dataobject = alistJsonArray.getJSONObject(j);
						RentHouseTypeList.add(getParameter(dataobject));
					}
				}
			} catch (Exception e) {}
			
			try {
				if (resobject.has("RentHouseSortList")) {
					alistJsonArray = resobject.getJSONArray("RentHouseSortList");
					RentHouseSortList = new ArrayList<Parameter>();
					for (int j = 0; j < alistJsonArray.length(); j++) {
						JSONObject dataobject = alistJsonArray.getJSONObject(j);
						RentHouseSortList.add(getParameter(dataobject));
					}
				}
			} catch (Exception e) {}
			
			try {
				if (resobject.has("RentHouseFeatureList")) {
					alistJsonArray = resobject.getJSONArray("RentHouseFeatureList");
					RentHouseFeatureList = new ArrayList<Parameter>();
					for (int j = 0; j < alistJsonArray.length(); j++) {
						JSONObject dataobject = alistJsonArray.getJSONObject(j);
						RentHouseFeatureList.add(getParameter(dataobject));
					}
				}
			} catch (Exception e) {}
			
			try {
				if (resobject.has("RentTypeList")) {
					alistJsonArray = resobject.getJSONArray("RentTypeList");
					RentTypeList = new ArrayList<Parameter>();
					for (int j = 0; j < alistJsonArray.length(); j++) {
						JSONObject dataobject = alistJsonArray.getJSONObject(j);
						RentTypeList.add(getParameter(dataobject));
					}
				}
			} catch (Exception e) {}

			// The generic List key is read after all the named lists; it is parsed the same way
			// and its failures are swallowed too.
			try {
				if (resobject.has("List")) {
					alistJsonArray = resobject.getJSONArray("List");
					List = new ArrayList<Parameter>();
					for (int j = 0; j < alistJsonArray.length(); j++) {
						JSONObject dataobject = alistJsonArray.getJSONObject(j);
						List.add(getParameter(dataobject));
					}
				}
			} catch (Exception e) { }
			
		} catch (JSONException e) {
			// Reached only when the reply text cannot be parsed or ResponseState is not an
			// integer; both happen before any list block, so no list has changed yet.
			e.printStackTrace();
		}
	}

	/**
	 * Builds one Parameter, copying only the keys that are present. Absent keys keep the Parameter
	 * defaults: ints stay 0, ParameterValue stays null and the coordinates stay empty strings. For
	 * {"ParameterID":3,"ParameterValue":"x"} the result has ParameterID 3, MinPrice 0, MaxPrice 0
	 * and Longitude "". A present key with an unusable value throws JSONException to the caller,
	 * which in pareJSon ends the current list.
	 */
	public static Parameter getParameter(JSONObject dataobject)
			throws JSONException {
		Parameter parameter = new Parameter();
		if (dataobject.has("ParameterID")) {
			parameter.ParameterID = dataobject.getInt("ParameterID");
		}
		if (dataobject.has("ParameterValue")) {
			parameter.ParameterValue = dataobject.getString("ParameterValue");
		}
		// Prices are read with getInt, so a numeric value with a fraction keeps only its int part.
		if (dataobject.has("MinPrice")) {
			parameter.MinPrice = dataobject
					.getInt("MinPrice");
		}
		if (dataobject.has("MaxPrice")) {
			parameter.MaxPrice = dataobject
					.getInt("MaxPrice");
		}
		// Coordinates stay strings here; callers must convert them before any numeric use.
		if (dataobject.has("Longitude")) {
			parameter.Longitude = dataobject.getString("Longitude");
		}
		if (dataobject.has("Latitude")) {
			parameter.Latitude = dataobject.getString("Latitude");
		}
		return parameter;
	}
}
