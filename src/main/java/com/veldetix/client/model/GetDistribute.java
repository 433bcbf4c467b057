/*
 * Response model for distribute entries with counts, average price and coordinates, plus the map
 * zoom they belong to.
 */
package com.veldetix.client.model;

import com.veldetix.client.untils.AppUtils;

import java.util.List;

public class GetDistribute extends BaseModel{

	/**
	 * Defaults to AppUtils.zoom2 until something assigns it.
	 */
	public float MapLayer = AppUtils.zoom2;
	public List<Data> List;
	
	public static class Data{
		/**
		 * The strings start as "", so unassigned fields read as empty text rather than null.
		 */
		public String DistributeID = "";
		public String DistributeName = "";
		public int Quantity;
		public String AvgPrice = "";
		public String Longitude = "";
		public String Latitude = "";
		public String IsDiTie = "";
		public String IsSchool = "";
	}
}
