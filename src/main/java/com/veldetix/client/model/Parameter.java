/*
 * One option entry; Longitude and Latitude start as empty strings, and the other fields start at
 * Java defaults.
 */
package com.veldetix.client.model;

public class Parameter {

	public String ParameterValue;
	public int ParameterID;

	public int MinPrice;
	public int MaxPrice;

	public String Longitude = "";
	public String Latitude = "";
}
