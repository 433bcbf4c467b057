package com.veldetix.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.veldetix.client.R;
import com.veldetix.client.model.GetCzfDetail;

import java.util.List;

/**
 * The comments of a rental detail: the commenter's mobile and the comment.
 */
public class CommentAdapter3 extends BaseAdapter {
	private List<GetCzfDetail.CommentList> list;
	private Context context;

	public CommentAdapter3(List<GetCzfDetail.CommentList> list, Context context) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_comment, null);
		}
		((TextView) convertView.findViewById(R.id.UserName)).setText(list.get(position).Mobile);
		((TextView) convertView.findViewById(R.id.CommentInfo)).setText(list.get(position).CommentInfo);
		return convertView;
	}
}
