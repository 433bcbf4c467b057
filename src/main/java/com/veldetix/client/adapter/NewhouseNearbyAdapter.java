/*
 * Shows nearby new-house projects from GetNewHouseDetail.NearByList. Each row has a name, a
 * sales-state text, a latest-news line with a red prefix, a label, a price per square meter and an
 * image. The list is a public field, so code outside can read or swap the data this adapter shows.
 */
package com.veldetix.client.adapter;

import android.content.Context;
import android.text.Html;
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

public class NewhouseNearbyAdapter extends BaseAdapter {
	public List<GetNewHouseDetail.NearByList> NearByList;
	private Context context;

	public NewhouseNearbyAdapter(List<GetNewHouseDetail.NearByList> NearByList, Context context) {
		this.NearByList = NearByList;
		this.context = context;
	}

	@Override
	public int getCount() {
		// The list is not null-checked; the constructor's argument must be a list.
		return NearByList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the NearByList model for that position.
		return NearByList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_newhouse_nearby, null);
			holder = new HolderView(convertView);
			convertView.setTag(holder);
		} else {
			holder = (HolderView) convertView.getTag();
		}
		
		holder.Name.setText(NearByList.get(position).Name);
		
		
		// State is matched as the strings "0", "1" and "2", each with its own text. With the
		// constant on the left, a null State matches nothing. For any other value no text is set,
		// so a recycled view keeps the state text of its earlier row.
		if ("0".equals(NearByList.get(position).State)) {
			holder.State.setText("在售");
		}else if ("1".equals(NearByList.get(position).State)) {
			holder.State.setText("售馨");
		}else if ("2".equals(NearByList.get(position).State)) {
			holder.State.setText("代售");
		}
		
		
		// The red prefix is written as HTML and HouseDynamic is joined into the same markup, so
		// any tags inside it are read as HTML by Html.fromHtml.
		holder.HouseDynamic.setText(Html.fromHtml("<font color='#FF0000'>最新动态：</font>"+NearByList.get(position).HouseDynamic));
		holder.Label.setText(NearByList.get(position).Label);
		// Price is shown per square meter with a "元/平米" suffix; for example 12000 gives
		// "12000元/平米".
		holder.Price.setText(NearByList.get(position).Price + "元/平米");
		// ImageLoader places the row's picture into the recycled ImageView using that row's URL.
		ImageLoader.getInstance().displayImage(NearByList.get(position).ImgUrl, holder.ImgUrl);
		return convertView;
	}

	class HolderView {
		private ImageView ImgUrl;
		private TextView Name, State, HouseDynamic, Label, Price;

		public HolderView(View v) {
			ImgUrl = (ImageView) v.findViewById(R.id.ImgUrl);
			Name = (TextView) v.findViewById(R.id.Name);
			State = (TextView) v.findViewById(R.id.State);
			HouseDynamic = (TextView) v.findViewById(R.id.HouseDynamic);
			Label = (TextView) v.findViewById(R.id.Label);
			Price = (TextView) v.findViewById(R.id.Price);
		}
	}
}
