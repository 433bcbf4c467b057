/*
 * Data holder whose TList entries each pair one QuestionType with a further List of QuestionType
 * records; it has no parsing code.
 */
package com.veldetix.client.model;

import java.util.List;

public class GetQuestionTypeList extends BaseModel {
	
	public List<TList> TList;//问题类型列表
	
	public static class TList {

		public QuestionType QuestionType;//问题类型实体

		public static class QuestionType {
			public int QuestionTypeID;//问题类型ID
			public String QuestionTypeName;//问题类型名称
		}
		
		public List<QuestionType> List;
	}
}
