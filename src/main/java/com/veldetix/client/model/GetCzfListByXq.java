/*
 * List response whose Data entries summarise listings with price, image and agent details;
 * FjNumber and KtNumber are strings here but ints in GetCzfDetail.
 */
package com.veldetix.client.model;

import java.util.List;

public class GetCzfListByXq extends BaseModel {

	public List<Data> List;

	public static class Data {
		public int CzfCode;
		public String CzfId;
		public String CzfName;
		public String BuildingName;
		public String Mj;
		public String Price;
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
