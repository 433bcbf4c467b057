package com.veldetix.client.adapter;

import android.content.Context;

import com.veldetix.client.model.GetNewHouseDetail;

import java.util.List;

/**
 * The comments of a new-house detail: user name, comment and its photos.
 */
public class CommentAdapter1 extends CommentAdapter<GetNewHouseDetail.NewHouseCommentList> {

	public CommentAdapter1(List<GetNewHouseDetail.NewHouseCommentList> list, Context context) {
		super(list, context);
	}

	@Override
	String[] row(GetNewHouseDetail.NewHouseCommentList item) {
		return new String[] { item.UserName, item.CommentInfo, item.ImgUrl };
	}
}
