/*
 * Shows an array of label strings as rows that cannot be clicked. Only the first three positions
 * get a colored background.
 */
package com.veldetix.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.veldetix.client.R;

public class NearbyLabelAdapter extends BaseAdapter {
	String[] Label;
	Context context;

	public NearbyLabelAdapter(String[] label, Context context) {
		this.Label = label;
		this.context = context;
	}

	@Override
	public int getCount() {
		// The array is used as given; its length is the row count.
		return Label.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the label string at that position.
		return Label[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holderView;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_nearby_label, null);
			holderView = new HolderView(convertView);
			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}
		holderView.Label.setText(Label[position]);
		
		// Each bind marks the row as not clickable, not pressed and disabled. Because this runs
		// every time, the state also holds for recycled views.
		convertView.setClickable(false);
		convertView.setPressed(false);
		convertView.setEnabled(false);
		
		// Only positions 0 to 2 get a background. From 3 on it is cleared, so a recycled view
		// keeps none from the label it showed before.
		switch (position) {
		case 0:
			holderView.Label.setBackgroundResource(R.drawable.label_bg1);
			break;
		case 1:
			holderView.Label.setBackgroundResource(R.drawable.label_bg2);
			break;
		case 2:
			holderView.Label.setBackgroundResource(R.drawable.label_bg3);
			break;
		default:
			holderView.Label.setBackgroundResource(0);
			break;
		}
		return convertView;
	}

	class HolderView {
		private TextView Label;

		public HolderView(View v) {
			// The text view's id is lowercase label, unlike the holder field's name.
			Label = (TextView) v.findViewById(R.id.label);
		}
	}
}
