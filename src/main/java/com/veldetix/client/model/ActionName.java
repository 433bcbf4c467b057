/*
 * Response model pairing an action id with its name.
 */
package com.veldetix.client.model;

public class ActionName extends BaseModel{

	public int ActionId;
	public String ActionName;
}
