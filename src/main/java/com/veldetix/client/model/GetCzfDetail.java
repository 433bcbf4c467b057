/*
 * Response model for one detail record (CzfBaseInfo), together with its image URLs, two
 * other-house counts, comments and nearby entries. Nested classes hold the object and list parts,
 * and field names match the response keys exactly.
 */
package com.veldetix.client.model;

import java.util.ArrayList;
import java.util.List;

public class GetCzfDetail extends BaseModel{

	public CzfBaseInfo CzfBaseInfo;
	public ArrayList<String> ImgList;
	public int BuildingOtherHouseCount;
	public int ShangQuanOtherHouseCount;
	public List<CommentList> CommentList;
	public List<NearByList> NearByList;
	
	/**
	 * Coordinates, Mj, Years, Price and dates are strings that must be parsed before any
	 * arithmetic. Room counts, Lc and SumLc are ints.
	 */
	public static class CzfBaseInfo{
		public String CzfId;
		public String BuildingId;
		public String CzfName;
		public String BuildingName;
		public String BuildingAddress;
		public String ShangQuanId;
		public String ShangQuanName;
		public String CxName;
		public String ZxName;
		public String Longitude;
		public String Latitude;
	    public String  Mj;
	    public String  Years;
		public String  Price;
		public String  PriceUnit;
		public String  CzfMs;
		public String  LastEditDate;
		public String  AgentBrandName;
		public String  AgentName;
		/**
		 * An int flag, not a boolean.
		 */
		public int IsAttention;
		public String AgentImgUrl;
		public int AttentionCount;
		public int WsjNumber;
		public int KtNumber;
		public int FjNumber; 
		public int Lc; 
		public int SumLc; 
		public String AgentMobile;
		public String ShareUrl;
		public String RentTypeName;
	}
	
	/**
	 * One comment: the commenter's mobile number and the text.
	 */
	public static class CommentList{
		public String Mobile;
		public String CommentInfo;
	}
	
	/**
	 * A nearby listing summary. CzfCode is an int here, while the Price and Area text stay strings
	 * paired with PriceUnit.
	 */
	public static class NearByList{
		public int CzfCode;
		public String CzfId;
		public String CzfName;
	    public String  BuildingName;
	    public String  AreaName;
		public String  BuildingAddress;
		public String  ShangQuanName;
		public String  ImgUrl;
		public String  Label;
		public String  Area;
		public String  Price;	
		public String  PriceUnit;	
		public String Feature;
		public int WsjNumber;
		public int KtNumber;
		public int FjNumber; 
	}
	
}
