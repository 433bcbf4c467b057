/*
 * City record with id, name, string coordinates and the flag isxz.
 */
package com.veldetix.client.model;

public class CityInfo {

	public int CityId;
	public String CityName;
	public String Longitude;
	public String Latitude;
	public boolean isxz;

}
