package com.veldetix.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.veldetix.client.R;
import com.veldetix.client.model.GetNewHouseDetail;

import java.util.List;

/**
 * The comments of a new-house detail: user name, comment and its photos ("a.jpg#b.jpg").
 */
public class CommentAdapter1 extends BaseAdapter {
	private List<GetNewHouseDetail.NewHouseCommentList> list;
	private Context context;

	public CommentAdapter1(List<GetNewHouseDetail.NewHouseCommentList> list, Context context) {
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
		GetNewHouseDetail.NewHouseCommentList item = list.get(position);
		((TextView) convertView.findViewById(R.id.UserName)).setText(item.UserName);
		((TextView) convertView.findViewById(R.id.CommentInfo)).setText(item.CommentInfo);
		GridView gridview = (GridView) convertView.findViewById(R.id.gridview);
		if (item.ImgUrl != null && !item.ImgUrl.equals("")) {
			gridview.setAdapter(new ImageAdapter(item.ImgUrl.split("#"), context));
			gridview.setVisibility(View.VISIBLE);
		} else {
			gridview.setVisibility(View.GONE);
		}
		return convertView;
	}
}
