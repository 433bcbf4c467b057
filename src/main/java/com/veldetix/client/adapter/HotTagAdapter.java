/*
 * Shows hot-tag text items from a list of HotInfo, coloring each one red when its selected flag is
 * set and black otherwise.
 */
package com.veldetix.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.veldetix.client.R;
import com.veldetix.client.model.HotInfo;

import java.util.List;

public class HotTagAdapter extends BaseAdapter {
	List<HotInfo> HotTagList;
	Context context;

	public HotTagAdapter(List<HotInfo> HotTagList, Context context) {
		this.HotTagList = HotTagList;
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null list is shown as no rows, not as an error.
		return HotTagList == null ? 0 : HotTagList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the HotInfo model, unlike the attention adapters, which return the position.
		return HotTagList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holderView;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_hottag, null);
			holderView = new HolderView(convertView);
			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}
		
		// Both branches set a color, so a recycled view never keeps the color of the tag it showed
		// before.
		if (HotTagList.get(position).selected) {
			holderView.hottag.setTextColor(context.getResources().getColor(R.color.red));
		}else {
			holderView.hottag.setTextColor(context.getResources().getColor(R.color.black));
		}
		
		holderView.hottag.setText(HotTagList.get(position).hottext);
		return convertView;
	}

	class HolderView {
		private TextView hottag;

		public HolderView(View v) {
			hottag = (TextView) v.findViewById(R.id.hottag);
		}
	}

}
