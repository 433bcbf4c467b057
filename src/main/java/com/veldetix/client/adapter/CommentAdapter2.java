package com.veldetix.client.adapter;

import android.content.Context;

import com.veldetix.client.model.GetEsfDetail;

import java.util.List;

/**
 * The comments of a second-hand detail: the commenter's mobile and the comment.
 */
public class CommentAdapter2 extends CommentAdapter<GetEsfDetail.CommentList> {

	public CommentAdapter2(List<GetEsfDetail.CommentList> list, Context context) {
		super(list, context);
	}

	@Override
	String[] row(GetEsfDetail.CommentList item) {
		return new String[] { item.Mobile, item.CommentInfo, null };
	}
}
