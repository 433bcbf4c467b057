/*
 * Binds each row of a nearby-listing list to one GetEsfDetail.NearByList item. It uses the same
 * item_nearby layout as the rental adapter, but shows the price in units of 万 and a different set
 * of feature badges. Views are inflated only when none is recycled, and the HolderView built from
 * the new view is kept in its tag so later binds skip the lookups. The list is shared by reference
 * and must not be null, since getCount reads its size directly.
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
import com.veldetix.client.model.GetEsfDetail;

import java.util.List;

public class SecondNearbyAdapter extends BaseAdapter {
	private List<GetEsfDetail.NearByList> NearByList;
	private Context context;
	
	public SecondNearbyAdapter(List<GetEsfDetail.NearByList> nearByList, Context context) {
		NearByList = nearByList;
		this.context = context;
	}

	@Override
	public int getCount() {
		return NearByList.size();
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
		HolderView holder;
		if (convertView == null) {
			// A null convertView means nothing to recycle, so the layout is inflated and its child
			// views are looked up once in HolderView.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_nearby, null);
			holder = new HolderView(convertView);
			convertView.setTag(holder);
		}else {
            holder = (HolderView) convertView.getTag();
        }
		
		holder.BuildingName.setText(NearByList.get(position).EsfName);
		// Room, hall and bathroom counts of 3, 2 and 1 produce 3室2厅1卫.
		holder.HuXing.setText(NearByList.get(position).FjNumber+"室"+NearByList.get(position).KtNumber+"厅"+
				NearByList.get(position).WsjNumber+"卫");
		holder.Area.setText(NearByList.get(position).Area+"平米");
		holder.Price.setText(NearByList.get(position).Price+"万");
		
        String Label = NearByList.get(position).Label;
        // Splits the comma-separated labels into chips; an empty string sets no adapter, clearing
        // chips from a recycled row.
        if(!Label.equals("")){
        	String[] labels = Label.split(",");
            holder.Label.setAdapter(new NearbyLabelAdapter(labels, context));
		}else{
			holder.Label.setAdapter(null);
		}
        
        String Feature = NearByList.get(position).Feature;
        // Three feature values map to badges; any other value makes the badge transparent,
        // replacing whatever a recycled row showed.
        if (Feature.equals("精装")) {
			holder.Feature.setBackgroundResource(R.drawable.label_jingzhuang);
		}else if (Feature.equals("免税")) {
			holder.Feature.setBackgroundResource(R.drawable.label_mianshui);
		}else if (Feature.equals("特价")) {
			holder.Feature.setBackgroundResource(R.drawable.label_tejia);
		}else {
			holder.Feature.setBackgroundResource(android.R.color.transparent);
		}
		
		
		ImageLoader.getInstance().displayImage(NearByList.get(position).ImgUrl, holder.ImgUrl);
		return convertView;
	}
	
	class HolderView {
        private ImageView ImgUrl;
        private ImageView Feature;
        private TextView BuildingName;
        private TextView HuXing;
        private TextView Area;
        private TextView Price;
        private GridView Label;	
        
        public HolderView(View v) {
			ImgUrl = (ImageView) v.findViewById(R.id.ImgUrl);
			Feature = (ImageView) v.findViewById(R.id.Feature);
			BuildingName = (TextView) v.findViewById(R.id.BuildingName);
			HuXing = (TextView) v.findViewById(R.id.HuXing);
			Area = (TextView) v.findViewById(R.id.Area);
			Price = (TextView) v.findViewById(R.id.Price);
			Label = (GridView) v.findViewById(R.id.Label);
		}
    }
}
