/*
 * Response model for one detail record (EsfBaseInfo), with a price-trend chart, image URLs,
 * comments and nearby entries. Each nested class maps one JSON object or list element.
 */
package com.veldetix.client.model;

import java.util.ArrayList;
import java.util.List;

public class GetEsfDetail extends BaseModel{

	public EsfBaseInfo EsfBaseInfo;
	public BuildingPriceTrendInfo BuildingPriceTrendInfo;
	public ArrayList<String> ImgList;
	public List<CommentList> CommentList;
	public List<NearByList> NearByList;
	
	/**
	 * Price and UnitPrice come as text, each with its own unit string. Czmj, coordinates and dates
	 * are strings too, and room and floor values are ints.
	 */
	public static class EsfBaseInfo{
		public String EsfId;
		public String EsfName;
		public String BuildingName;
	    public String  Czmj;
		public String Years;
		public String CxName;
		public String ZxName;
		public String Longitude;
		public String Latitude;	
		public String Price;
		public String PriceUnit;
		public String UnitPrice;
		public String UnitPriceUnit;
		public String EsfMs;
		public String  LastEditDate;
		public String  AgentBrandName;
		public String  AgentName;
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
	}
	
	/**
	 * Chart data as string arrays plus one average. Nothing here ties the array lengths together,
	 * so code that indexes Xaxis, Yaxis and the average arrays together should check that their
	 * lengths match.
	 */
	public static class BuildingPriceTrendInfo{
		public String[] Xaxis;
		public String[] Yaxis;
		public String   AveragePrice;
		public String[] CityAvgPrice;
		public String[] BuildingAvgPrice;
	}	
	
	/**
	 * One comment: the commenter's mobile number and the text.
	 */
	public static class CommentList{
		public String Mobile;
		public String CommentInfo;
	}
	
	/**
	 * A nearby listing summary. EsfCode is a String here but an int in GetEsfListByXq, so code
	 * comparing the two must convert one of them.
	 */
	public static class NearByList{
		public String EsfCode;
		public String EsfId;
		public String EsfName;
	    public String  BuildingName;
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
		public String AreaName;
	}
}
