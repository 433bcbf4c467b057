/*
 * Binds each row of a nearby-listing list to one GetCzfDetail.NearByList item. getView inflates
 * item_nearby only when no recycled view is offered, and keeps its child views in a ViewHolder
 * stored as the view's tag. It then fills in the name, room layout, area, monthly price, label
 * chips, feature badge and image. The list is kept by reference, so changes to it appear only
 * after notifyDataSetChanged. Images load through Universal Image Loader's shared instance, which
 * must be initialised first.
 */
package com.veldetix.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.veldetix.client.R;
import com.veldetix.client.model.GetCzfDetail;

import java.util.List;

public class RentalNearbyAdapter extends BaseAdapter {
	/**
	 * May be null; getCount then reports zero rows.
	 */
	private List<GetCzfDetail.NearByList> NearByList;
	private Context context;
	
	public RentalNearbyAdapter(List<GetCzfDetail.NearByList> nearByList, Context context) {
		NearByList = nearByList;
		this.context = context;
	}

	@Override
	public int getCount() {
		return NearByList == null ? 0 : NearByList.size();
	}

	@Override
	public Object getItem(int position) {
		return NearByList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_nearby, null);
			
			holder.ImgUrl = (ImageView) convertView.findViewById(R.id.ImgUrl);
			holder.Feature = (ImageView) convertView.findViewById(R.id.Feature);
			holder.BuildingName = (TextView) convertView.findViewById(R.id.BuildingName);
			holder.HuXing = (TextView) convertView.findViewById(R.id.HuXing);
			holder.Area = (TextView) convertView.findViewById(R.id.Area);
			holder.Price = (TextView) convertView.findViewById(R.id.Price);
			holder.Label = (GridView) convertView.findViewById(R.id.Label);
			
			convertView.setTag(holder);
		}else {
            holder = (ViewHolder) convertView.getTag();
        }
		
		holder.BuildingName.setText(NearByList.get(position).CzfName);
		// Joins the room, hall and bathroom counts, e.g. 3, 2 and 1 give 3室2厅1卫.
		holder.HuXing.setText(NearByList.get(position).FjNumber+"室"+NearByList.get(position).KtNumber+"厅"+
				NearByList.get(position).WsjNumber+"卫");
		holder.Area.setText(NearByList.get(position).Area+"平米");
		holder.Price.setText(NearByList.get(position).Price+"元/月");
		
		String Label = NearByList.get(position).Label;
        // Label is comma-separated, so "a,b" yields two chips; the null adapter clears chips a
        // recycled row would otherwise keep.
        if(!Label.equals("")){
        	String[] labels = Label.split(",");
            holder.Label.setAdapter(new NearbyLabelAdapter(labels, context));
		}else{
			holder.Label.setAdapter(null);
		}
        
        String Feature = NearByList.get(position).Feature;
        // Only these two values get a badge; anything else sets a transparent background so a
        // recycled row loses its old badge.
        if (Feature.equals("急租")) {
			holder.Feature.setBackgroundResource(R.drawable.label_jizu);
		}else if (Feature.equals("新推")) {
			holder.Feature.setBackgroundResource(R.drawable.label_xintui);
		}else {
			holder.Feature.setBackgroundResource(android.R.color.transparent);
		}
		
		ImageLoader.getInstance().displayImage(NearByList.get(position).ImgUrl, holder.ImgUrl);
		return convertView;
	}
	
	class ViewHolder {
        private ImageView ImgUrl;
        private ImageView Feature;
        private TextView BuildingName;
        private TextView HuXing;
        private TextView Area;
        private TextView Price;
        private GridView Label;	
    }
}
