/*
 * Data holder for a list of its own nested Parameter type, which shadows the package-level
 * Parameter class inside this class.
 */
package com.veldetix.client.model;

import java.util.List;

public class GetUseList extends BaseModel {
	
	public List<Parameter> List;//功能列表
	
	public static class Parameter {
		public int ParameterID;//功能ID
		public String ParameterValue;//功能名称
	}
}
