/*
 * Lists AdapterData entries as text rows and marks at most one of them as selected. setSelectItem
 * only stores the position; rows change colour the next time getView draws them.
 */
package com.veldetix.client.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.veldetix.client.R;
import com.veldetix.client.model.AdapterData;

import java.util.List;

/**
 * Shows the item_text of each entry; the selected row is red on white, the others black on grey.
 */
public class TextAdapter extends BaseAdapter {
	List<AdapterData> data;
	Context context;
	/**
	 * -1 matches no position, so until setSelectItem is called every row is drawn as unselected.
	 */
	int selectItem = -1;

	public TextAdapter(List<AdapterData> data, Context context) {
		this.data = data;
		this.context = context;
	}

	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
	}

	/**
	 * Returns the list the adapter reads, not a copy, so changes to it appear after the next
	 * refresh.
	 */
	public List<AdapterData> getData() {
		return data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.text_list_item, null);
		}
		TextView text = (TextView) convertView.findViewById(R.id.item_text);
		text.setText(data.get(position).item_text);
		// Both branches set text colour and background, because a recycled row may still carry the
		// other state's colours.
		if (position == selectItem) {
			text.setTextColor(context.getResources().getColor(R.color.red));
			convertView.setBackgroundColor(Color.WHITE);
		} else {
			text.setTextColor(context.getResources().getColor(R.color.black));
			// 0xFFEEEEEE is an opaque light grey.
			convertView.setBackgroundColor(0xFFEEEEEE);
		}
		return convertView;
	}
}
