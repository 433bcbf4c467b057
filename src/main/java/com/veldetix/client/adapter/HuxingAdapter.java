/*
 * Shows a building's floor plans, one row per GetNewHouseDetail.HuXingList entry, with the plan
 * name, its room, hall and toilet counts, the area, and an image loaded by ImageLoader.
 */
package com.veldetix.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.veldetix.client.R;
import com.veldetix.client.model.GetNewHouseDetail;

import java.util.List;

public class HuxingAdapter extends BaseAdapter {
	private List<GetNewHouseDetail.HuXingList> HuXingList;
	private Context context;

	public HuxingAdapter(List<GetNewHouseDetail.HuXingList> huXingList, Context context) {
		this.HuXingList = huXingList;
		this.context = context;
	}

	@Override
	public int getCount() {
		// The list is used as given, with no null check, so the caller must supply one.
		return HuXingList.size();
	}

	@Override
	public Object getItem(int position) {
		return HuXingList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holderView;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_huxing, null);
			holderView = new HolderView(convertView);
			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}
		holderView.HouseTypeName.setText(HuXingList.get(position).HouseTypeName);
		// Builds one line from four fields; for example RoomNum 3, HallNum 2, ToiletNum 1 and Area
		// 89 give "3室2厅1卫 89平米".
		holderView.Area.setText(HuXingList.get(position).RoomNum + "室" + HuXingList.get(position).HallNum + "厅"
				+ HuXingList.get(position).ToiletNum + "卫" + " " + HuXingList.get(position).Area + "平米");
		// ImageLoader loads the picture from ImgUrl into the recycled ImageView, so rows that
		// scroll past are refilled from their own URL.
		ImageLoader.getInstance().displayImage(HuXingList.get(position).ImgUrl, holderView.ImgUrl);
		return convertView;
	}

	class HolderView {
		private ImageView ImgUrl;
		private TextView HouseTypeName, Area;

		public HolderView(View v) {
			// The views are looked up once per inflated row and kept in the holder set as the
			// view's tag.
			ImgUrl = (ImageView) v.findViewById(R.id.ImgUrl);
			HouseTypeName = (TextView) v.findViewById(R.id.HouseTypeName);
			Area = (TextView) v.findViewById(R.id.Area);
		}
	}
}
