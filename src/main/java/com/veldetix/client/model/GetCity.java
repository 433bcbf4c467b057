/*
 * City list response; each Data entry holds a city id and a name.
 */
package com.veldetix.client.model;

import java.util.List;

public class GetCity extends BaseModel{

	public List<Data> List;
	
	public static class Data{
		public int CityId;
		public String CityName;
	}
	
}
