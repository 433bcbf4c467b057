/*
 * Shared status fields for responses: a numeric state and its description text.
 */
package com.veldetix.client.model;

public class BaseModel {
	public int ResponseState;
	public String ResponseDescription;
}
