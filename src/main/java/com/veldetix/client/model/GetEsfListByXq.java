/*
 * List response whose Data entries summarise listings with price and unit, area, image and agent
 * details; FjNumber and KtNumber are strings, unlike the int fields in GetEsfDetail.
 */
package com.veldetix.client.model;

import java.util.List;

public class GetEsfListByXq extends BaseModel {

	public List<Data> List;

	public static class Data {
		public int EsfCode;
		public String EsfId;
		public String EsfName;
		public String BuildingName;
		public String Czmj;
		public String Price;
		public String PriceUnit;
		public String ImgUrl;
		public String FjNumber;
		public String KtNumber;
		public String AgentName;
		public String AgentBrandName;
		public String AgentImgUrl;
		public String AgentMobile;
		public int IsAttention;
	}

}
