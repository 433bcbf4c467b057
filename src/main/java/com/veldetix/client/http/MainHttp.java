/*
 * Builds and sends the client's server requests. Each public method fills a fresh RequestParams
 * with its arguments, and many also add session values from HttpBase (UsersIdenId, CityId, UserId,
 * Token, Mobile, UserName) or the shared AppUtils.StrQuery. The request is then posted through the
 * inherited mClient to one fixed host and port. No method returns data, so whatever comes back
 * reaches the caller only through the ResponseHandler it passes in. Session values are read at
 * call time and must be set before any call that sends them, such as GetEsfDetail or UpdatePwd.
 */
package com.veldetix.client.http;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.loopj.android.http.RequestParams;
import com.veldetix.client.untils.AppUtils;

/**
 * 类描述：请求数据
 *
 */
public class MainHttp extends HttpBase {

	/**
	 * 
	 * 方法描述：<--切换城市-->
	 * 
	 */
	public void ChangeCity(int CityId, ResponseHandler responsHandeler) {
		// Posts the chosen city id under the key CityId; for example, ChangeCity(5, h) sends
		// CityId=5. This method never writes HttpBase.CityId, so the CityID that later requests
		// send stays whatever it was until other code changes it.
		RequestParams params = new RequestParams();
		params.put("CityId", CityId);
		mClient.post("http://203.0.113.1:8815/Base/ChangeCity", params, responsHandeler);
	}
	
	/**
	 * 
	 * 方法描述：<--获取二手房地图-->
	 * 
	 */
	public void EsfDistributeBySearch(int MinPrice, int MaxPrice, int AreaID, int MJID, int HuXingID, int TypeID,
			int FeatureID, int FirstPayID, int TowardID, int AgeID, int DecorateID, int FloorID, int LayerId,
			String DistributeID, String Longitude, String Latitude, float MapLayer, ResponseHandler responsHandeler) {
		// Map request for resale listings. Each filter argument goes out unchanged under a key of
		// the same name, with no defaults or range checks, so values such as 0 or negatives reach
		// the server as given.
		RequestParams params = new RequestParams();
		params.put("MinPrice", MinPrice);
		params.put("MaxPrice", MaxPrice);
		params.put("AreaID", AreaID);
		params.put("MJID", MJID);
		params.put("HuXingID", HuXingID);
		params.put("TypeID", TypeID);
		params.put("FeatureID", FeatureID);
		params.put("FirstPayID", FirstPayID);
		params.put("TowardID", TowardID);
		params.put("AgeID", AgeID);
		params.put("DecorateID", DecorateID);
		params.put("FloorID", FloorID);
		params.put("LayerId", LayerId);
		// DistributeID, Longitude and Latitude are strings and are sent exactly as the caller
		// formatted them. MapLayer is a float and goes out in its text form, so 12.5f appears as
		// 12.5.
		params.put("DistributeID", DistributeID);
		params.put("Longitude", Longitude);
		params.put("Latitude", Latitude);
		params.put("MapLayer", MapLayer);
		// The keyword is not a parameter here: it comes from the shared static AppUtils.StrQuery,
		// so the text most recently stored there by other code is sent with this map request. The
		// list request below sends an empty StrQuery instead.
		params.put("StrQuery", AppUtils.StrQuery);
		mClient.post("http://203.0.113.1:8815/Esf/GetEsfDistributeBySearch", params, responsHandeler);
		// The log line appends the encoded parameters after a question mark, so it reads like the
		// query URL of an equivalent GET, even though the request itself is a POST.
		Log.i("Tag", "http://203.0.113.1:8815/Esf/GetEsfDistributeBySearch?"+params);
	}

	/**
	 * 
	 * 方法描述：<--获取二手房地图下面列表-->
	 * 
	 */
	public void GetEsfDistributeListBySearch(String BuildingID, int MinPrice, int MaxPrice, int AreaID, int MJID,
			int HuXingID, int TypeID, int FeatureID, int FirstPayID, int TowardID, int AgeID, int DecorateID,
			int FloorID, int Width, int Height, ResponseHandler responsHandeler) {
		// List under the resale map. It takes the same filters as the map call minus the map
		// position fields, and adds the selected BuildingID and the caller's Width and Height.
		RequestParams params = new RequestParams();
		params.put("BuildingID", BuildingID);
		params.put("MinPrice", MinPrice);
		params.put("MaxPrice", MaxPrice);
		params.put("AreaID", AreaID);
		params.put("MJID", MJID);
		params.put("HuXingID", HuXingID);
		params.put("TypeID", TypeID);
		params.put("FeatureID", FeatureID);
		params.put("FirstPayID", FirstPayID);
		params.put("TowardID", TowardID);
		params.put("AgeID", AgeID);
		params.put("DecorateID", DecorateID);
		params.put("FloorID", FloorID);
		// Session values come from HttpBase, not from the arguments. UsersIdenId goes out under
		// the key UserIdenId and CityId under CityID, so the key names differ from the field
		// names.
		params.put("UserIdenId", UsersIdenId);
		params.put("CityID", CityId);
		// StrQuery is always empty here, unlike in the map call that reads AppUtils.StrQuery, so a
		// stored keyword does not travel with this list request.
		params.put("StrQuery", "");
		params.put("Width", Width);
		params.put("Height", Height);
		mClient.post("http://203.0.113.1:8815/Esf/GetEsfDistributeListBySearch", params, responsHandeler);
	}
	/**
	 * 
	 * 方法描述：<--获取租房地图-->
	 * 
	 */
	public void GetCzfDistributeBySearch(int MinPrice, int MaxPrice, int AreaID, int RentTypeID,
			int HuXingID, int FeatureID, int TowardID, int DecorateID, int FloorID, int LayerId,
			String DistributeID,String Longitude, String Latitude, float MapLayer, 
			ResponseHandler responsHandeler) {
		// Rental counterpart of EsfDistributeBySearch. It replaces MJID, TypeID, FirstPayID and
		// AgeID with RentTypeID and otherwise builds the same map request, again reading the
		// keyword from AppUtils.StrQuery.
		RequestParams params = new RequestParams();
		params.put("MinPrice", MinPrice);
		params.put("MaxPrice", MaxPrice);
		params.put("AreaID", AreaID);
		params.put("RentTypeID", RentTypeID);
		params.put("HuXingID", HuXingID);
		params.put("FeatureID", FeatureID);
		params.put("TowardID", TowardID);
		params.put("DecorateID", DecorateID);
		params.put("FloorID", FloorID);
		params.put("LayerId", LayerId);
		params.put("DistributeID", DistributeID);
		// Latitude is put before Longitude here, the reverse of the resale call. Each value is
		// stored under its own key, so the order of these puts does not change what is sent.
		params.put("Latitude", Latitude);
		params.put("Longitude", Longitude);
		params.put("MapLayer", MapLayer);
		params.put("StrQuery", AppUtils.StrQuery);
		mClient.post("http://203.0.113.1:8815/Czf/GetCzfDistributeBySearch", params, responsHandeler);
		
		Log.i("Tag", "http://203.0.113.1:8815/Czf/GetCzfDistributeBySearch?"+params);
	}

	/**
	 * 
	 * 方法描述：<--获取租房地图下面列表-->
	 * 
	 */
	public void GetCzfDistributeListBySearch(String BuildingID, int MinPrice, int MaxPrice, int AreaID, int RentTypeID, int HuXingID,
			int FeatureID, int TowardID, int DecorateID, int FloorID, int Width, int Height,
			ResponseHandler responsHandeler) {
		// Rental list under the map, built like GetEsfDistributeListBySearch. It sends the
		// selected building, the rental filters, the session's UserIdenId and CityId, an empty
		// StrQuery, and the caller's Width and Height.
		RequestParams params = new RequestParams();
		params.put("BuildingID", BuildingID);
		params.put("MinPrice", MinPrice);
		params.put("MaxPrice", MaxPrice);
		params.put("AreaID", AreaID);
		params.put("RentTypeID", RentTypeID);
		params.put("HuXingID", HuXingID);
		params.put("FeatureID", FeatureID);
		params.put("TowardID", TowardID);
		params.put("DecorateID", DecorateID);
		params.put("FloorID", FloorID);
		params.put("UserIdenId", UsersIdenId);
		params.put("CityID", CityId);
		params.put("StrQuery","");
		params.put("Width", Width);
		params.put("Height", Height);
		mClient.post("http://203.0.113.1:8815/Czf/GetCzfDistributeListBySearch", params, responsHandeler);
		Log.i("Tag", "http://203.0.113.1:8815/Czf/GetCzfDistributeListBySearch?"+params);
	}

	/**
	 * 
	 * 方法描述：<--获取二手房列表-->
	 * 
	 */
	public void GetEsfListBySearch(int PageId, String StrQuery, int AreaID, String MinPrice, String MaxPrice,
			int HuXingID, int MJID, int AgeID, int TypeID, int SortID, int Width, int Height,
			ResponseHandler responsHandeler) {
		// Paged resale list for the search screen. Unlike in the map calls, the keyword is an
		// argument here, and MinPrice and MaxPrice are strings, so the caller decides their exact
		// text, including an empty string.
		RequestParams params = new RequestParams();
		params.put("PageId", PageId);
		params.put("StrQuery", StrQuery);
		params.put("AreaID", AreaID);
		params.put("MinPrice", MinPrice);
		params.put("MaxPrice", MaxPrice);
		params.put("HuXingID", HuXingID);
		params.put("MJID", MJID);
		params.put("AgeID", AgeID);
		params.put("TypeID", TypeID);
		params.put("SortID", SortID);
		// UserId, UserIdenId and CityID come from the session in HttpBase. Calling this before
		// they are set sends whatever HttpBase currently holds.
		params.put("UserId", UserId);
		params.put("UserIdenId", UsersIdenId);
		params.put("CityID", CityId);
		params.put("Width", Width);
		params.put("Height", Height);
		mClient.post("http://203.0.113.1:8815/Esf/GetEsfListBySearch", params, responsHandeler);
		Log.i("Tag", "http://203.0.113.1:8815/Esf/GetEsfListBySearch?"+params);
	}

	/**
	 * 
	 * 方法描述：<--获取租房列表-->
	 * 
	 */
	public void GetCzfListBySearch(int PageId, String StrQuery, int AreaID, String MinPrice, String MaxPrice,
			int HuXingID, int FeatureID, int DecorateID, int TypeID, int SortID,int RentTypeID,
			int Width, int Height, ResponseHandler responsHandeler) {
		// Rental list with the same shape as GetEsfListBySearch, but with FeatureID and DecorateID
		// in place of MJID and AgeID, plus an extra RentTypeID.
		RequestParams params = new RequestParams();
		params.put("PageId", PageId);
		params.put("StrQuery", StrQuery);
		params.put("AreaID", AreaID);
		params.put("MinPrice", MinPrice);
		params.put("MaxPrice", MaxPrice);
		params.put("HuXingID", HuXingID);
		params.put("FeatureID", FeatureID);
		params.put("DecorateID", DecorateID);
		params.put("TypeID", TypeID);
		params.put("SortID", SortID);
		params.put("RentTypeID", RentTypeID);
		params.put("UserId", UserId);
		params.put("UserIdenId", UsersIdenId);
		params.put("CityID", CityId);
		params.put("Width", Width);
		params.put("Height", Height);
		mClient.post("http://203.0.113.1:8815/Czf/GetCzfListBySearch", params, responsHandeler);
	}

	/**
	 * 
	 * 方法描述：<--获取二手房详情-->
	 * 
	 */
	public void GetEsfDetail(String EsfId, int Width, int Height, ResponseHandler responsHandeler) {
		// Detail of one resale listing, identified by EsfId. CityId is read as HttpBase.CityId,
		// which makes it a static field shared by every HttpBase instance, so a value set through
		// any instance is sent here.
		RequestParams params = new RequestParams();
		params.put("EsfId", EsfId);
		params.put("UserId", UserId);
		params.put("UserIdenId", UsersIdenId);
		params.put("CityID", HttpBase.CityId);
		params.put("Width", Width);
		params.put("Height", Height);
		mClient.post("http://203.0.113.1:8815/Esf/GetEsfDetail", params, responsHandeler);
		Log.i("Tag", "http://203.0.113.1:8815/Esf/GetEsfDetail?"+params);
	}
	/**
	 * 
	 * 方法描述：<--获取租房详情-->
	 * 
	 */
	public void GetCzfDetail(String CzfId, int Width, int Height, ResponseHandler responsHandeler) {
		// Rental detail, built exactly like GetEsfDetail but keyed by CzfId and posted to the Czf
		// controller.
		RequestParams params = new RequestParams();
		params.put("CzfId", CzfId);
		params.put("UserId", UserId);
		params.put("UserIdenId", UsersIdenId);
		params.put("CityID", HttpBase.CityId);
		params.put("Width", Width);
		params.put("Height", Height);
		mClient.post("http://203.0.113.1:8815/Czf/GetCzfDetail", params, responsHandeler);
		// Logs under a longer tag than the other methods, so filtering the log on the tag Tag does
		// not show this line.
		Log.i("Tag====================", "http://203.0.113.1:8815/Czf/GetCzfDetail?"+params);
	}


	/**
	 * 
	 * 方法描述：<--获取周边二手房列表-->
	 * 
	 */
	public void GetEsfListNearByMore(String EsfId, String Longitude, String Latitude, int PageId, int Width, int Height,
			ResponseHandler responsHandeler) {
		// Nearby resale listings around a given listing. It sends the listing id, the coordinates
		// as strings, a page number, and the caller's Width and Height. No session value is added,
		// so nothing here ties the request to the logged-in user or the current city.
		RequestParams params = new RequestParams();
		params.put("EsfId", EsfId);
		params.put("Longitude", Longitude);
		params.put("Latitude", Latitude);
		params.put("PageId", PageId);
		params.put("Width", Width);
		params.put("Height", Height);
		mClient.post("http://203.0.113.1:8815/Esf/GetEsfListNearByMore", params, responsHandeler);
		Log.i("Tag", "http://203.0.113.1:8815/Esf/GetEsfListNearByMore?"+params);
	}
	
	/**
	 * 
	 * 方法描述：<--获取周边租房列表-->
	 * 
	 */
	public void GetCzfListNearByMore(String CzfId, String Longitude, String Latitude, int PageId, int Width, int Height,
			ResponseHandler responsHandeler) {
		// Rental twin of GetEsfListNearByMore, keyed by CzfId and posted to the Czf controller.
		RequestParams params = new RequestParams();
		params.put("CzfId", CzfId);
		params.put("Longitude", Longitude);
		params.put("Latitude", Latitude);
		params.put("PageId", PageId);
		params.put("Width", Width);
		params.put("Height", Height);
		mClient.post("http://203.0.113.1:8815/Czf/GetCzfListNearByMore", params, responsHandeler);
		Log.i("Tag", "http://203.0.113.1:8815/Czf/GetCzfListNearByMore?"+params);
	}

	/**
	 * 
	 * 方法描述：<--获取小区租房列表-->
	 * 
	 */
	public void GetBuildingCzfList(String CzfId, String BuildingId, int PageId, int Width, int Height,
			ResponseHandler responsHandeler) {
		// Sends the given CzfId together with a BuildingId, paged by PageId, with no session
		// values attached.
		RequestParams params = new RequestParams();
		params.put("CzfId", CzfId);
		params.put("BuildingId", BuildingId);
		params.put("PageId", PageId);
		params.put("Width", Width);
		params.put("Height", Height);
		mClient.post("http://203.0.113.1:8815/Czf/GetBuildingCzfList", params, responsHandeler);
		Log.i("Tag", "http://203.0.113.1:8815/Czf/GetBuildingCzfList?"+params);
	}
	
	/**
	 * 
	 * 方法描述：<--获取商圈租房列表-->
	 * 
	 */
	public void GetShangQuanCzfList(String CzfId, String BuildingId, String ShangQuanId, String Price, int PageId, int Width,
			int Height, ResponseHandler responsHandeler) {
		// Rentals for a ShangQuanId, sent with the listing and building ids and a page number.
		// Price is passed as text, so its format is entirely the caller's choice.
		RequestParams params = new RequestParams();
		params.put("CzfId", CzfId);
		params.put("BuildingId", BuildingId);
		params.put("ShangQuanId", ShangQuanId);
		params.put("Price", Price);
		params.put("PageId", PageId);
		params.put("Width", Width);
		params.put("Height", Height);
		mClient.post("http://203.0.113.1:8815/Czf/GetShangQuanCzfList", params, responsHandeler);
		Log.i("Tag", "http://203.0.113.1:8815/Czf/GetShangQuanCzfList?"+params);
	}

	/**
	 * 
	 * 方法描述：<--获取经纪人各种标签-->
	 * 
	 */
	public void GetAgentParameterList(ResponseHandler responsHandeler) {
		// Sends an empty parameter set, so the POST carries no form fields and the log line ends
		// with a bare question mark.
		RequestParams params = new RequestParams();
		mClient.post("http://203.0.113.1:8815/Agent/GetParameterList", params, responsHandeler);
		Log.i("Tag", "http://203.0.113.1:8815/Agent/GetParameterList?"+params);
	}

	/**
	 * 
	 * 方法描述：<--获取经纪人列表（说明地图处转化成经纪人列表）-->
	 * 
	 */
	public void GetAgentListByShangQuan(String ShangQuanId, int PageId, int Width, int Height, int AreaId,
			int IdentityAuthentication, int CardAuthentication, int CreditAuthentication,
			int VocationalQualificationAuthentication, String StrQuery, ResponseHandler responsHandeler) {
		// Agents for a ShangQuanId, filtered by area, keyword and four authentication flags. Each
		// flag is passed through as an int exactly as given, along with the caller's Width and
		// Height.
		RequestParams params = new RequestParams();
		params.put("ShangQuanId", ShangQuanId);
		params.put("PageId", PageId);
		params.put("AreaId", AreaId);
		params.put("StrQuery", StrQuery);
		params.put("CardAuthentication", CardAuthentication);
		params.put("CreditAuthentication", CreditAuthentication);
		params.put("IdentityAuthentication", IdentityAuthentication);
		params.put("VocationalQualificationAuthentication", VocationalQualificationAuthentication);
		params.put("Width", Width);
		params.put("Height", Height);
		mClient.post("http://203.0.113.1:8815/Agent/GetAgentListByShangQuan", params, responsHandeler);
		Log.i("Tag", "http://203.0.113.1:8815/Agent/GetAgentListByShangQuan?"+params);
	}

	/**
	 * 
	 * 方法描述：<--按条件搜索经纪人-->
	 * 
	 */
	public void GetAgentListBySearch(String StrQuery,int PageId,ResponseHandler responsHandeler){
		// Keyword search over agents, paged by PageId. The only session value added is UserId.
		RequestParams params = new RequestParams();
		params.put("StrQuery", StrQuery);
		params.put("PageId", PageId);
		params.put("UserId", UserId);
		mClient.post("http://203.0.113.1:8815/Agent/GetAgentListBySearch", params, responsHandeler);
		Log.i("Tag", "http://203.0.113.1:8815/Agent/GetAgentListBySearch?"+params);
	}
	
	/**
	 * 
	 * 方法描述：<--获取附近经纪人列表-->
	 * 
	 */
	public void GetNearAgent(String Longitude, String Latitude,int Page, ResponseHandler responsHandeler) {
		// The Distance value is fixed at 3 on every call, so callers cannot change it without
		// editing this line. The page number goes under the key Page, not PageId as in the other
		// paged calls.
		RequestParams params = new RequestParams();
		params.put("Longitude", Longitude);
		params.put("Latitude", Latitude);
		params.put("Distance",3);
		params.put("Page", Page);
		mClient.post("http://203.0.113.1:8815/Agent/GetNearAgent", params, responsHandeler);
		Log.i("Tag", "http://203.0.113.1:8815/Agent/GetNearAgent?"+params);
	}

	/**
	 * 
	 * 方法描述：<--经纪人地图-->
	 * 
	 */
	public void GetAgentDistributeByFilter(int AreaId, int IdentityAuthentication, int CardAuthentication,
			int CreditAuthentication, int VocationalQualificationAuthentication, int LayerId,String DistributeID,
			String Longitude, String Latitude, float MapLayer, ResponseHandler responsHandeler) {
		// Agent map request, built like the house map calls. It sends the position fields, the
		// layer and the shared AppUtils.StrQuery, with the agent authentication flags in place of
		// the house filters.
		RequestParams params = new RequestParams();
		params.put("AreaId", AreaId);
		params.put("IdentityAuthentication", IdentityAuthentication);
		params.put("CardAuthentication", CardAuthentication);
		params.put("CreditAuthentication", CreditAuthentication);
		params.put("VocationalQualificationAuthentication", VocationalQualificationAuthentication);
		params.put("LayerId", LayerId);
		params.put("DistributeID", DistributeID);
		params.put("Longitude", Longitude);
		params.put("Latitude", Latitude);
		params.put("MapLayer", MapLayer);
		params.put("StrQuery", AppUtils.StrQuery);
		mClient.post("http://203.0.113.1:8815/Agent/GetAgentDistributeByFilter", params, responsHandeler);
		Log.i("Tag", "http://203.0.113.1:8815/Agent/GetAgentDistributeByFilter?"+params);
	}

	/**
	 * 
	 * 方法描述：<--获取经济人列表（地图下面列表）-->
	 * 
	 */
	public void GetAgentListByFilter(String ShangQuanId, int PageId, int AreaId, int IdentityAuthentication,
			int CardAuthentication, int CreditAuthentication, int VocationalQualificationAuthentication,int Width,int Height,
			ResponseHandler responsHandeler) {
		// List under the agent map. It adds UserId from the session but, unlike the house list
		// calls, sends neither UserIdenId nor CityId.
		RequestParams params = new RequestParams();
		params.put("Width", Width);
		params.put("Height", Height);
		params.put("UserId", UserId);
		params.put("ShangQuanId", ShangQuanId);
		params.put("PageId", PageId);
		params.put("AreaId", AreaId);
		params.put("IdentityAuthentication", IdentityAuthentication);
		params.put("CardAuthentication", CardAuthentication);
		params.put("CreditAuthentication", CreditAuthentication);
		params.put("VocationalQualificationAuthentication", VocationalQualificationAuthentication);
		mClient.post("http://203.0.113.1:8815/Agent/GetAgentListByFilter", params, responsHandeler);
		Log.i("Tag", "http://203.0.113.1:8815/Agent/GetAgentListByFilter?"+params);
	}

	/**
	 * 
	 * 方法描述：<--获取经纪人详细信息-->
	 * 
	 */
	public void GetAgentInfo(String AgentId, ResponseHandler responsHandeler) {
		// Agent profile request that adds UserId, UserIdenId and CityId from the session to the
		// given AgentId.
		RequestParams params = new RequestParams();
		params.put("AgentId", AgentId);
		params.put("UserId", UserId);
		params.put("UserIdenId", UsersIdenId);
		params.put("CityID", CityId);
		mClient.post("http://203.0.113.1:8815/Agent/GetAgentInfo", params, responsHandeler);
		Log.i("Tag", "http://203.0.113.1:8815/Agent/GetAgentInfo?"+params);
	}

	/**
	 * 
	 * 方法描述：<--经纪人详情中，经纪人属性详情页-->
	 * 
	 */
	public void GetAgentDetail(String AgentId, int TabType, int PageId, ResponseHandler responsHandeler) {
		// One tab of an agent's detail. TabType picks the tab and PageId the page, and UserId
		// comes from the session.
		RequestParams params = new RequestParams();
		params.put("AgentId", AgentId);
		params.put("TabType", TabType);
		params.put("PageId", PageId);
		params.put("UserId", UserId);
		mClient.post("http://203.0.113.1:8815/Agent/GetAgentDetail", params, responsHandeler);
		Log.i("Tag", "http://203.0.113.1:8815/Agent/GetAgentDetail?"+params);
	}

	/**
	 * 
	 * 方法描述：<--请求行政区，面积等新接口-->
	 * 
	 */
	public void GetNewParameterList(String action, ResponseHandler responsHandeler) {
		// Posts to any path the caller names by appending action to the host prefix, so action
		// must be a relative path without a leading slash. For example, action Base/ChangeCity
		// reaches the same endpoint as ChangeCity but carries no parameters.
		RequestParams params = new RequestParams();
		mClient.post("http://203.0.113.1:8815/" + action, params, responsHandeler);
		// Logs at debug level under its own tag, unlike the info-level Tag logging used elsewhere.
		Log.d("参数接口===========", "http://203.0.113.1:8815/" + action+"?"+params);
	}

	/**
	 * 
	 * 方法描述：<--新房地图相关列表-->
	 * 
	 */
	public void GetNewHouseDistributeBySearch(int MinPrice, int MaxPrice, int AreaID, int TypeID, int FeatureID,
			int OpenID, int LineID, int LayerId,String DistributeID, String Longitude, String Latitude, float MapLayer,
			ResponseHandler responsHandeler) {
		// New-house map request. It sends the price range, the area, type, feature, OpenID and
		// LineID filters, and the map position, with the keyword again taken from
		// AppUtils.StrQuery.
		RequestParams params = new RequestParams();
		params.put("MinPrice", MinPrice);
		params.put("MaxPrice", MaxPrice);
		params.put("AreaID", AreaID);
		params.put("TypeID", TypeID);
		params.put("FeatureID", FeatureID);
		params.put("OpenID", OpenID);
		params.put("LineID", LineID);
		params.put("LayerId",LayerId);
		params.put("DistributeID", DistributeID);
		params.put("Longitude", Longitude);
		params.put("Latitude", Latitude);
		params.put("MapLayer", MapLayer);
		params.put("StrQuery", AppUtils.StrQuery);
		mClient.post("http://203.0.113.1:8815/NewHouse/GetNewHouseDistributeBySearch", params, responsHandeler);
		Log.i("Tag", "http://203.0.113.1:8815/NewHouse/GetNewHouseDistributeBySearch"+params);
	}

	/**
	 * 
	 * 方法描述：<--新房地图详情相关列表-->
	 * 
	 */
	public void GetNewHouseMapListBySearch(int MinPrice, int MaxPrice, int AreaID, int TypeID, int FeatureID,
			int OpenID, int NewHouseCode, String Longitude, String Latitude, float MapLayer, int Width, int Height,
			ResponseHandler responsHandeler) {
		// List under the new-house map. It sends the selected NewHouseCode, the current filters
		// and position, UserIdenId and CityId from the session, and an empty StrQuery, following
		// the same split between map and list as the resale and rental calls.
		RequestParams params = new RequestParams();
		params.put("MinPrice", MinPrice);
		params.put("MaxPrice", MaxPrice);
		params.put("AreaID", AreaID);
		params.put("TypeID", TypeID);
		params.put("FeatureID", FeatureID);
		params.put("OpenID", OpenID);
		params.put("NewHouseCode", NewHouseCode);
		params.put("UserIdenId", UsersIdenId);
		params.put("CityID", CityId);
		params.put("Longitude", Longitude);
		params.put("Latitude", Latitude);
		params.put("MapLayer", MapLayer);
		params.put("StrQuery", "");
		params.put("Width", Width);
		params.put("Height", Height);
		mClient.post("http://203.0.113.1:8815/NewHouse/GetNewHouseMapListBySearch", params, responsHandeler);
		Log.i("Tag", "http://203.0.113.1:8815/NewHouse/GetNewHouseMapListBySearch"+"?"+params);
	}

	/**
	 * 
	 * 方法描述：<--新房列表-->
	 * 
	 */
	public void GetNewHouseListBySearch(int PageId, String StrQuery, int AreaID, String MinPrice, String MaxPrice,
			int TypeID, int FeatureID, int OpenID, int Width, int Height, ResponseHandler responsHandeler) {
		// Paged new-house search list. As in the other search lists, MinPrice and MaxPrice are
		// strings and the keyword is an argument.
		RequestParams params = new RequestParams();
		params.put("PageId", PageId);
		params.put("StrQuery", StrQuery);
		params.put("AreaID", AreaID);
		params.put("MinPrice", MinPrice);
		params.put("MaxPrice", MaxPrice);
		params.put("TypeID", TypeID);
		params.put("FeatureID", FeatureID);
		params.put("OpenID", OpenID);
		params.put("UserIdenId", UsersIdenId);
		params.put("Width", Width);
		params.put("Height", Height);
		params.put("CityID", CityId);
		mClient.post("http://203.0.113.1:8815/NewHouse/GetNewHouseListBySearch", params, responsHandeler);
		Log.i("Tag", "http://203.0.113.1:8815/NewHouse/GetNewHouseListBySearch?"+params);
	}

	/**
	 * 
	 * 方法描述：<--新房详情-->
	 * 
	 */
	public void GetNewHouseDetail(int NewHouseCode, int Width, int Height, ResponseHandler responsHandeler) {
		// Detail for one NewHouseCode. UserId and the static HttpBase.UsersIdenId and
		// HttpBase.CityId tie the request to the current session.
		RequestParams params = new RequestParams();
		params.put("NewHouseCode", NewHouseCode);
		params.put("UserId", UserId);
		params.put("UserIdenId", HttpBase.UsersIdenId);
		params.put("CityID", HttpBase.CityId);
		params.put("Width", Width);
		params.put("Height", Height);
		mClient.post("http://203.0.113.1:8815/NewHouse/GetNewHouseDetail", params, responsHandeler);
		Log.i("Tag", "http://203.0.113.1:8815/NewHouse/GetNewHouseDetail?"+params);
	}

	/**
	 * 
	 * 方法描述：<--请求新房详情页点评列表-->
	 * 
	 */
	public void GetNewHouseCommentList(int NewHouseCode, int PageId, ResponseHandler responsHandeler) {
		// The comment, dynamic and HuXing list calls share one shape: a NewHouseCode and a PageId,
		// with no session values, each posted to its own NewHouse endpoint.
		RequestParams params = new RequestParams();
		params.put("NewHouseCode", NewHouseCode);
		params.put("PageId", PageId);
		mClient.post("http://203.0.113.1:8815/NewHouse/GetNewHouseCommentList", params, responsHandeler);
		Log.i("Tag", "http://203.0.113.1:8815/NewHouse/GetNewHouseCommentList?"+params);
	}

	/**
	 * 
	 * 方法描述：<--获取新房详情页动态列表-->
	 * 
	 */
	public void GetNewHouseDynamicList(int NewHouseCode, int PageId, ResponseHandler responsHandeler) {
		RequestParams params = new RequestParams();
		params.put("NewHouseCode", NewHouseCode);
		params.put("PageId", PageId);
		mClient.post("http://203.0.113.1:8815/NewHouse/GetNewHouseDynamicList", params, responsHandeler);
		Log.i("Tag", "http://203.0.113.1:8815/NewHouse/GetNewHouseDynamicList?"+params);
	}

	/**
	 * 
	 * 方法描述：<--获取新房详情页户型列表-->
	 * 
	 */
	public void GetNewHouseHuXingList(int NewHouseCode, int PageId, ResponseHandler responsHandeler) {
		RequestParams params = new RequestParams();
		params.put("NewHouseCode", NewHouseCode);
		params.put("PageId", PageId);
		mClient.post("http://203.0.113.1:8815/NewHouse/GetNewHouseHuXingList", params, responsHandeler);
		Log.i("Tag", "http://203.0.113.1:8815/NewHouse/GetNewHouseHuXingList?"+params);
	}

	/**
	 * 
	 * 方法描述：<--获取新房详情页周边列表-->
	 * 
	 */
	public void GetNewHouseNearList(int NewHouseCode, int PageId, String Longitude, String Latitude, int Width,
			int Height, ResponseHandler responsHandeler) {
		// Nearby list for a new house. It adds the house's coordinates and the caller's Width and
		// Height to the code and page.
		RequestParams params = new RequestParams();
		params.put("NewHouseCode", NewHouseCode);
		params.put("PageId", PageId);
		params.put("Longitude", Longitude);
		params.put("Latitude", Latitude);
		params.put("Width", Width);
		params.put("Height", Height);
		mClient.post("http://203.0.113.1:8815/NewHouse/GetNewHouseNearList", params, responsHandeler);
		Log.i("Tag", "http://203.0.113.1:8815/NewHouse/GetNewHouseNearList?"+params);
	}

	/**
	 * 
	 * 方法描述：<--获取城市-->
	 * 
	 */
	public void GetCity(ResponseHandler responsHandeler) {
		// Empty POST with no fields, like GetAgentParameterList.
		RequestParams params = new RequestParams();
		mClient.post("http://203.0.113.1:8815/User/GetCity", params, responsHandeler);
		Log.i("Tag", "http://203.0.113.1:8815/User/GetCity?"+params);
	}

	/**
	 * 
	 * 方法描述：<--获取验证码-->
	 * 
	 */
	public void GetVerifyCode(String Mobile, int CodeType, ResponseHandler responsHandeler) {
		// Requests a verification code for the given Mobile. SendType is fixed at 3 on every call,
		// while CodeType comes from the caller.
		RequestParams params = new RequestParams();
		params.put("Mobile", Mobile);
		params.put("CodeType", CodeType);
		params.put("SendType", 3);
		mClient.post("http://203.0.113.1:8815/User/GetVerifyCode", params, responsHandeler);
		Log.i("Tag", "http://203.0.113.1:8815/User/GetVerifyCode?"+params);
	}

	/**
	 * 
	 * 方法描述：<--注册-->
	 * 
	 */
	public void Register(String strjson, ResponseHandler responsHandeler) {
		// The whole payload travels as a single string under the key strjson; the caller builds
		// its content and this method does not inspect it. UpLoadHeadImg, Suggestion, ApplyCredit,
		// Ask, NewHouseComment, Comment and UpLoadImg use the same single-field pattern.
		RequestParams params = new RequestParams();
		params.put("strjson", strjson);
		mClient.post("http://203.0.113.1:8815/User/Register", params, responsHandeler);
		// Logs only the endpoint, without the parameters.
		Log.i("Tag", "http://203.0.113.1:8815/User/Register");
	}

	/**
	 * 
	 * 方法描述：<--登陆-->
	 * 
	 */
	public void Logon(String Mobile, String Pwd, Context context, ResponseHandler responsHandeler) {
		// Sends the mobile number and password as given, a fixed OS value of 0, and a machine code
		// read from the phone's telephony service.
		RequestParams params = new RequestParams();
		params.put("Mobile", Mobile);
		params.put("Pwd", Pwd);
		params.put("OS", 0);
		// getDeviceId needs the phone-state permission; without it, Android throws a
		// SecurityException here, before any request is posted. TELEPHONY_SERVICE is the static
		// Context constant, reached here through the instance.
		params.put("Machinecode", ((TelephonyManager) context.getSystemService(context.TELEPHONY_SERVICE)).getDeviceId());
		mClient.post("http://203.0.113.1:8815/User/Logon", params, responsHandeler);
		Log.i("Tag", "http://203.0.113.1:8815/User/Logon");
	}

	/**
	 * 
	 * 方法描述：<--忘记密码-->
	 * 
	 */
	public void ForgetPwd(String Mobile, String VerifyCode, String NewPwd, ResponseHandler responsHandeler) {
		// Resets the password using the mobile number, a verification code and the new password.
		// No session value is sent, so the call needs no stored login.
		RequestParams params = new RequestParams();
		params.put("Mobile", Mobile);
		params.put("VerifyCode", VerifyCode);
		params.put("NewPwd", NewPwd);
		mClient.post("http://203.0.113.1:8815/User/ForgetPwd", params, responsHandeler);
		Log.i("Tag", "http://203.0.113.1:8815/User/ForgetPwd");
	}

	/**
	 * 
	 * 方法描述：<--修改登录密码-->
	 * 
	 */
	public void UpdatePwd(String OldPwd, String NewPwd, String VerifyCode, ResponseHandler responsHandeler) {
		RequestParams params = new RequestParams();
		// Unlike ForgetPwd, this sends the session's UserIdenId and Token. Mobile here is the
		// inherited field, not an argument, so it must hold the current user's number before the
		// call.
		params.put("UserIdenId", UsersIdenId);
		params.put("Token", Token);
		params.put("OldPwd", OldPwd);
		params.put("NewPwd", NewPwd);
		params.put("Mobile", Mobile);
		params.put("VerifyCode", VerifyCode);
		mClient.post("http://203.0.113.1:8815/User/UpdatePwd", params, responsHandeler);
		Log.i("Tag", "http://203.0.113.1:8815/User/UpdatePwd");
	}
	
	
	/**
	 * 
	 * 方法描述：<--修改头像-->
	 * 
	 */
	public void UpLoadHeadImg(String strjson, ResponseHandler responsHandeler) {
		RequestParams params = new RequestParams();
		params.put("strjson", strjson);
		mClient.post("http://203.0.113.1:8815/User/UpLoadHeadImg", params, responsHandeler);
		Log.i("Tag", "http://203.0.113.1:8815/User/UpLoadHeadImg?"+params);
	}

	
	/**
	 * 
	 * 方法描述：<--修改手机号码-->
	 * 
	 */
	public void UpdateMobile(String NewMobile, String VerifyCode, String Mobile, ResponseHandler responsHandeler) {
		// The Mobile parameter shadows the inherited Mobile field, so the caller's value is sent
		// here, alongside NewMobile, the verification code, and the session's UserIdenId and
		// Token.
		RequestParams params = new RequestParams();
		params.put("UserIdenId", UsersIdenId);
		params.put("NewMobile", NewMobile);
		params.put("Token", Token);
		params.put("VerifyCode", VerifyCode);
		params.put("Mobile", Mobile);
		mClient.post("http://203.0.113.1:8815/User/UpdateMobile", params, responsHandeler);
		Log.i("Tag", "http://203.0.113.1:8815/User/UpdateMobile");
	}

	/**
	 * 
	 * 方法描述：<--修改昵称-->
	 * 
	 */
	public void UpdateName(String NewName, ResponseHandler responsHandeler) {
		// Renames the user: NewName comes from the caller, while UserIdenId and Token come from
		// the session.
		RequestParams params = new RequestParams();
		params.put("UserIdenId", UsersIdenId);
		params.put("NewName", NewName);
		params.put("Token", Token);
		mClient.post("http://203.0.113.1:8815/User/UpdateName", params, responsHandeler);
		Log.i("Tag", "http://203.0.113.1:8815/User/UpdateName");
	}

	/**
	 * 
	 * 方法描述：<--最近浏览-->
	 * 
	 */
	public void GetBrowseList(int PageId, ResponseHandler responsHandeler) {
		// Recently browsed items for the session's UserId, one page at a time.
		RequestParams params = new RequestParams();
		params.put("UserId", UserId);
		params.put("PageId", PageId);
		mClient.post("http://203.0.113.1:8815/Browse/GetBrowseList", params, responsHandeler);
		Log.i("Tag", "http://203.0.113.1:8815/Browse/GetBrowseList?"+params);
	}

	/**
	 * 
	 * 方法描述：<--热门文章-->
	 * 
	 */
	public void GetNews(int PageId, ResponseHandler responsHandeler) {
		// Articles paged by PageId, with no session values.
		RequestParams params = new RequestParams();
		params.put("PageId", PageId);
		mClient.post("http://203.0.113.1:8815/News/GetNews", params, responsHandeler);
		Log.i("Tag", "http://203.0.113.1:8815/News/GetNews?"+params);
	}
	/**
	 * 
	 * 方法描述：<--意见反馈-->
	 * 
	 */
	public void Suggestion(String strjson, ResponseHandler responsHandeler) {
		RequestParams params = new RequestParams();
		params.put("strjson", strjson);
		mClient.post("http://203.0.113.1:8815/Home/Suggestion", params, responsHandeler);	
		Log.i("Tag", "http://203.0.113.1:8815/Home/Suggestion?"+params);
	}

	
	/**
	 * 
	 * 方法描述：<--获取最新版本信息-->
	 * 
	 */
	public void VersionUpdateAppInfo(String VNo, ResponseHandler responsHandeler) {
		// Sends the version string VNo from the caller, with Type fixed at 2 on every call.
		RequestParams params = new RequestParams();
		params.put("VNo", VNo);
		params.put("Type", 2);
		mClient.post("http://203.0.113.1:8815/Home/VersionUpdateAppInfo", params, responsHandeler);
		Log.i("Tag", "http://203.0.113.1:8815/Home/VersionUpdateAppInfo?"+params);
	}

	
	/**
	 * 
	 * 方法描述：<--金融服务各种评估-->
	 * 
	 */
	public void GetUseList(ResponseHandler responsHandeler) {
		// Empty POST to the Finance controller, built like GetCity.
		RequestParams params = new RequestParams();
		mClient.post("http://203.0.113.1:8815/Finance/GetUseList", params, responsHandeler);
		Log.i("Tag", "http://203.0.113.1:8815/Finance/GetUseList?"+params);
	}
	
	
	/**
	 * 
	 * 方法描述：<--提交查看金融服务-->
	 * 
	 */
	public void ApplyCredit(String strjson, ResponseHandler responsHandeler) {
		RequestParams params = new RequestParams();
		params.put("strjson", strjson);
		mClient.post("http://203.0.113.1:8815/Finance/ApplyCredit", params, responsHandeler);
		Log.i("Tag", "http://203.0.113.1:8815/Finance/ApplyCredit?"+params);
	}
	
	
	/**
	 * 
	 * 方法描述：<--问题详情提问-->
	 * 
	 */
	public void Ask(String strjson, ResponseHandler responsHandeler) {
		RequestParams params = new RequestParams();
		params.put("strjson", strjson);
		mClient.post("http://203.0.113.1:8815/QA/Ask", params, responsHandeler);
		Log.i("Tag", "http://203.0.113.1:8815/QA/Ask?"+params);
	}

	
	/**
	 * 
	 * 方法描述：<--问题列表-->
	 * 
	 */
	public void GetQuestionList(int PageId, String KeyWord, int QuestionTypeID, int IsOK, ResponseHandler responsHandeler) {
		// Paged question list filtered by KeyWord, QuestionTypeID and IsOK, each passed through
		// unchanged.
		RequestParams params = new RequestParams();
		params.put("PageId", PageId);
		params.put("KeyWord", KeyWord);
		params.put("QuestionTypeID", QuestionTypeID);
		params.put("IsOK", IsOK);
		mClient.post("http://203.0.113.1:8815/QA/GetQuestionList", params, responsHandeler);
		Log.i("Tag", "http://203.0.113.1:8815/QA/GetQuestionList?"+params);
	}
	
	/**
	 * 
	 * 方法描述：<--回答列表-->
	 * 
	 */
	public void GetAnswerList(int PageId, int QuestionCode, ResponseHandler responsHandeler) {
		// Answers to one question, selected by QuestionCode and paged by PageId.
		RequestParams params = new RequestParams();
		params.put("PageId", PageId);
		params.put("QuestionCode", QuestionCode);
		mClient.post("http://203.0.113.1:8815/QA/GetAnswerList", params, responsHandeler);
		Log.i("Tag", "http://203.0.113.1:8815/QA/GetAnswerList?"+params);
	}
	
	
	/**
	 * 
	 * 方法描述：<--问题分类-->
	 * 
	 */
	public void GetQuestionTypeList(ResponseHandler responsHandeler) {
		// Empty POST to the QA controller; GetHotTag below is built the same way.
		RequestParams params = new RequestParams();
		mClient.post("http://203.0.113.1:8815/QA/GetQuestionTypeList", params, responsHandeler);
		Log.i("Tag", "http://203.0.113.1:8815/QA/GetQuestionTypeList?"+params);
	}

	
	/**
	 * 
	 * 方法描述：<--热门关键字-->
	 * 
	 */
	public void GetHotTag(ResponseHandler responsHandeler) {
		RequestParams params = new RequestParams();
		mClient.post("http://203.0.113.1:8815/QA/GetHotTag", params, responsHandeler);
		Log.i("Tag", "http://203.0.113.1:8815/QA/GetHotTag?"+params);
	}
	
	
	/**
	 * 
	 * 方法描述：<--添加关注-->
	 * 
	 */
	public void AddAttention(int AttentionType, String HouseID, int HouseType, ResponseHandler responsHandeler) {
		// AttentionType is sent under the key CollectType, and UserName, UserIdenId and CityId
		// come from the session. HouseID is a string here, while CancelAttention takes an int
		// HouseCode, so the two calls identify a house by different keys and types.
		RequestParams params = new RequestParams();
		params.put("CityID", CityId);
		params.put("CollectType", AttentionType);
		params.put("HouseType", HouseType);
		params.put("HouseID",HouseID);
		params.put("UserName", UserName);
		params.put("UserIdenId", UsersIdenId);
		mClient.post("http://203.0.113.1:8815/Attention/AddAttention", params, responsHandeler);
		Log.i("Tag", "http://203.0.113.1:8815/Attention/AddAttention?"+params);
	}
	
	/**
	 * 
	 * 方法描述：<--取消关注-->
	 * 
	 */
	public void CancelAttention(int AttentionType, int HouseCode, ResponseHandler responsHandeler) {
		// Removes an entry identified by CollectType and the int HouseCode, for the session's user
		// and city.
		RequestParams params = new RequestParams();
		params.put("CityID", CityId);
		params.put("CollectType", AttentionType);
		params.put("HouseCode",HouseCode);
		params.put("UserIdenId", UsersIdenId);
		mClient.post("http://203.0.113.1:8815/Attention/CancelAttention", params, responsHandeler);
		Log.i("Tag", "http://203.0.113.1:8815/Attention/CancelAttention?"+params);
	}
	
	
	/**
	 * 
	 * 方法描述：<--获取关注-->
	 * 
	 */
	public void GetMyAttentionList(int AttentionType, int PageId, ResponseHandler responsHandeler) {
		// Lists the session user's entries of one CollectType in the current city, one page at a
		// time.
		RequestParams params = new RequestParams();
		params.put("UserIdenId", UsersIdenId);
		params.put("CityID", CityId);
		params.put("CollectType", AttentionType);
		params.put("PageId", PageId);
		mClient.post("http://203.0.113.1:8815/Attention/GetMyAttentionList", params, responsHandeler);
		Log.i("Tag", "http://203.0.113.1:8815/Attention/GetMyAttentionList?"+params);
	}
	
	/**
	 * 
	 * 方法描述：<--新房评价-->
	 * 
	 */
	public void NewHouseComment(String strjson, ResponseHandler responsHandeler) {
		RequestParams params = new RequestParams();
		params.put("strjson", strjson);
		mClient.post("http://203.0.113.1:8815/NewHouse/Comment", params, responsHandeler);
		Log.i("Tag", "http://203.0.113.1:8815/NewHouse/Comment?"+params);
	}

	
	/**
	 * 
	 * 方法描述：<--提交评价-->
	 * 
	 */
	public void Comment(String strjson, ResponseHandler responsHandeler) {
		RequestParams params = new RequestParams();
		params.put("strjson", strjson);
		mClient.post("http://203.0.113.1:8815/Comment/Comment", params, responsHandeler);
		Log.i("Tag", "http://203.0.113.1:8815/Comment/Comment?"+params);
	}

	
	
	/**
	 * 
	 * 方法描述：<--评价列表-->
	 * 
	 */
	public void GetCommentList(String CommentSourceCode, int CommentSourceType, int PageId, ResponseHandler responsHandeler) {
		// Comment list for one source. CommentSourceCode is a string and CommentSourceType an int,
		// both passed through along with PageId.
		RequestParams params = new RequestParams();
		params.put("CommentSourceCode", CommentSourceCode);
		params.put("CommentSourceType", CommentSourceType);
		params.put("PageId", PageId);
		mClient.post("http://203.0.113.1:8815/Comment/GetCommentList", params, responsHandeler);
		Log.i("Tag", "http://203.0.113.1:8815/Comment/GetCommentList?"+params);
	}
	
	
	/**
	 * 
	 * 方法描述：<--上传图片-->
	 * 
	 */
	public void UpLoadImg(String strjson, ResponseHandler responsHandeler) {
		// Same strjson pattern as Register; this one writes no log line.
		RequestParams params = new RequestParams();
		params.put("strjson", strjson);
		mClient.post("http://203.0.113.1:8815/Img/UpLoadImg", params, responsHandeler);
	}

	/**
	 * 
	 * 方法描述：<--提交看房方案-->
	 * 
	 */
	public void AddScheme(int HouseCode, String CustomerName, String Mobile, String PropertyName, ResponseHandler responsHandeler) {
		// Sends the house code with the customer name, mobile and PropertyName taken only from the
		// arguments, with no session value added.
		RequestParams params = new RequestParams();
		params.put("CustomerName", CustomerName);
		params.put("HouseCode", HouseCode);
		params.put("Mobile",Mobile);
		params.put("PropertyName", PropertyName);
		mClient.post("http://203.0.113.1:8815/SeeHouseScheme/AddScheme", params, responsHandeler);
		Log.i("Tag", "http://203.0.113.1:8815/SeeHouseScheme/AddScheme?"+params);
	}
	/**
	 * Empty POST to the Home controller, built like GetCity.
	 */
	public void GetWebUrl(ResponseHandler responsHandele) {
		RequestParams params = new RequestParams();
		mClient.post("http://203.0.113.1:8815/Home/GetWebUrl", params, responsHandele);
		Log.i("Tag", "http://203.0.113.1:8815/Home/GetWebUrl?"+params);
	}
}
