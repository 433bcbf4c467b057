/*
 * Response model for one agent: identity, contact, brand, attention flag, and counts such as
 * EsfCount, CzfCount, CommentCount and Credit.
 */
package com.veldetix.client.model;

public class GetAgentInfo extends BaseModel{

	public String AgentId ;
	public String AgentName;
	public String AgentIdenID;
	public int IsAttention;
	public String AgentImgUrl;
	public String AgentMobile;
	public String AgentBrandName;
	public int EsfCount;
	public int CzfCount;
	public int HouseSourceDescription;
	public int CommentCount;
	public int Credit;
	public int CareCount;
}
