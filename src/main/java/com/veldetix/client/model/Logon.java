/*
 * Plain data holder with an action id and name, plus a nested UserInfo record of account fields
 * such as Token, Mobile, Pwd and Coin.
 */
package com.veldetix.client.model;

public class Logon extends BaseModel {

	public int ActionId;
	public String ActionName;

	public UserInfo UserInfo;

	public static class UserInfo {

		public String UserId;
		public String UserName;
		public String Token;
		public String Mobile;
		public String HeadImg;
		public String RealName;
		public String Pwd;
		public int CityId;
		public String CityName;
		public int UserIdenId;
		public int Coin;

	}

}
