/*
 * Map-list response whose Data entries give project name, address, average price, int state,
 * image, attention flag and coordinates.
 */
package com.veldetix.client.model;

import java.util.List;

public class GetNewHouseMapList extends BaseModel {

	public List<Data> List;

	public static class Data {
		public int NewHouseCode;
		public String Name;
		public String Address;
		public String AvgPrice;
		public String PriceUnit;
		/**
		 * Coordinates start as "" so an unassigned value is empty rather than null.
		 */
		public String Longitude = "";
		public String Latitude = "";
		public int State;
		public String ImgUrl;
		public int IsAttention;
	}

}
