package com.veldetix.client.adapter;

import android.content.Context;

import com.veldetix.client.model.GetCzfDetail;

import java.util.List;

/**
 * The comments of a rental detail: the commenter's mobile and the comment.
 */
public class CommentAdapter3 extends CommentAdapter<GetCzfDetail.CommentList> {

	public CommentAdapter3(List<GetCzfDetail.CommentList> list, Context context) {
		super(list, context);
	}

	@Override
	String[] row(GetCzfDetail.CommentList item) {
		return new String[] { item.Mobile, item.CommentInfo, null };
	}
}
