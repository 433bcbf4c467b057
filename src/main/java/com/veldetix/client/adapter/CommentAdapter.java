/*
 * Adapts a list of comment models of any type to item_comment rows. Each subclass supplies row(),
 * which turns one item into a {name, comment, photos} array, and getView fills two text views and
 * a photo grid from it. The photo string holds image URLs joined by '#', which are split and given
 * to an ImageAdapter.
 */
package com.veldetix.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.veldetix.client.R;

import java.util.List;

/**
 * The comment rows of the detail screens (item_comment): who, the comment and its photos ("a.jpg#b.jpg").
 */
abstract class CommentAdapter<T> extends BaseAdapter {
	private List<T> list;
	private Context context;

	CommentAdapter(List<T> list, Context context) {
		this.list = list;
		this.context = context;
	}

	/** The row's name, comment and photos (null when it has none). */
	abstract String[] row(T item);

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
		// row() must return at least three elements, since index 2 is read below.
		String[] row = row(list.get(position));
		((TextView) convertView.findViewById(R.id.UserName)).setText(row[0]);
		((TextView) convertView.findViewById(R.id.CommentInfo)).setText(row[1]);
		GridView gridview = (GridView) convertView.findViewById(R.id.gridview);
		if (row[2] != null && !row[2].equals("")) {
			// Example: "a.jpg#b.jpg" splits into two URLs, so the grid shows two cells; a new
			// adapter is set each time because a recycled row may still hold another item's
			// photos.
			gridview.setAdapter(new ImageAdapter(row[2].split("#"), context));
			gridview.setVisibility(View.VISIBLE);
		} else {
			// GONE rather than INVISIBLE, so a row without photos takes no space even when its
			// recycled view had a grid before.
			gridview.setVisibility(View.GONE);
		}
		return convertView;
	}
}
