/*
 * Response model for a new-housing detail page. It holds the base info, images, latest dynamic,
 * nearby projects, surrounding-facility text, floor-plan list, project parameters and user
 * comments. Each part is a nested class or a list of one, mirroring the response structure.
 */
package com.veldetix.client.model;

import java.util.ArrayList;
import java.util.List;

public class GetNewHouseDetail extends BaseModel {

	public NewHouseBaseInfo NewHouseBaseInfo;
	public ArrayList<String> ImageList;
	public HouseDynamic HouseDynamic;
	public List<NearByList> NearByList;
	public MatingMap MatingMap;
	public List<HuXingList> HuXingList;
	public Parameter Parameter;
	public List<NewHouseCommentList> NewHouseCommentList;

	public static class NewHouseBaseInfo {
		public int NewHouseCode;
		public String Name;
		public String Address;
		public String ImgUrl;
		public int AttentionCount;
		public String AvgPrice;
		public String PriceUnit;
		public String OpeningDate;
		public String State;
		/**
		 * Boxed Doubles, unlike the string coordinates in the other models, so an unset value is
		 * null and unboxing it throws NullPointerException.
		 */
		public Double Longitude;
		public Double Latitude;
		public int IsAttention;
		public String ShareUrl;
	}

	public static class NearByList {
		public int NewHouseCode;
		public String Name;
		/**
		 * State is text here but an int in GetNewHouseMapList.
		 */
		public String State;
		public String HouseDynamic;
		public String Label;
		public String Price;
		public String ImgUrl;
	}

	public static class HouseDynamic {
		public String Title;
		public String Content;
	}

	/**
	 * Facilities around the project, each kept as free text.
	 */
	public static class MatingMap {
		public String MiddleSchool;
		public String University;
		public String CommercialInfo;
		public String Kindergarten;
		public String Hospital;
		public String Bank;
		public String Transit;
		public String DiTieSiteName;
		public String DiTieName;
		public String Address;
	}

	/**
	 * One floor plan: the area as text, room, hall and toilet counts as ints, and an image URL.
	 */
	public static class HuXingList {
		public String HouseTypeName;
		public String Area;
		public int RoomNum;
		public int HallNum;
		public int ToiletNum;
		public String ImgUrl;
	}

	/**
	 * Project parameters, all strings even where they look numeric, such as PlanningArea or RJL;
	 * callers parse them before doing arithmetic.
	 */
	public static class Parameter {
		public String DevelopersName;
		public String Investors;
		public String SalesOffices;
		public String SaleTelephone;
		public String PlanningHouseholds;
		public String PlanningArea;
		public String AreaName;
		public String ShangQuanName;
		public String Address;
		public String LaunchDate;
		public String OpeningDate;
		public String WYF;
		public String FloorCondition;
		public String PropertyRight;
		public String HouseTypeName;
		public String Renovation;
		public String PropertyCompanyName;
		public String TCW;
		public String RingLine;
		public String RailTransportation;
		public String LHL;
		public String RJL;
		public String BuildingType;
		public String CoveredArea;
	}
	/**
	 * One user comment with an avatar image URL, a user name and the text.
	 */
	public static class NewHouseCommentList{
		public String ImgUrl;
		public String UserName;
		public String CommentInfo;
	}

}
