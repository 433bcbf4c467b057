/*
 * Backs a list of the user's attention entries of type 3, loaded as paged JSON from MainHttp. The
 * constructor fetches page 1, upData fetches the pages after it, and each success bumps pageid and
 * refreshes the static UserAttention.adapter3. Rows reuse the item_attention2 layout, and prices
 * get a "元/月" suffix. getCount depends on the count list, not on list, so items only become
 * visible once count has been extended. A loading flag keeps page requests from overlapping.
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
import com.veldetix.client.UserAttention;
import com.veldetix.client.http.MainHttp;
import com.veldetix.client.http.ResponseHandler;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AttentionAdapter3 extends BaseAdapter{
	private MainHttp http = new MainHttp();
	private Context context;
	/**
	 * Null placeholders; the number of entries is the number of rows shown.
	 */
	private ArrayList<String> count = new ArrayList<String>();
	public JSONArray list = new JSONArray();
	/**
	 * The page number for the next request. It is incremented only after the List array was read.
	 */
	private int pageid = 1;
	/** True while a page request is under way. */
	private boolean loading = true;

	public AttentionAdapter3(Context context) {
		this.context = context;
		
		// The request starts while loading is still true from its initializer, which blocks upData
		// until this answer or a failure arrives.
		http.GetMyAttentionList(3, pageid, new ResponseHandler() {
			
			@Override
			public void onFailure(String arg0) {
				loading = false;
			}
			
			@Override
			public void onSuccess(String result) {
				loading = false;
				try {
					// The first page becomes list. A parse failure leaves count empty and pageid
					// at 1, so page 1 is retried by the next upData.
					list = new JSONObject(result).getJSONArray("List");
					for (int i = 0; i < list.length(); i++) {
						count.add(null);
					}
					pageid++;
					UserAttention.adapter3.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		
		
	}

	public void upData() {

		// Returns while a request is outstanding. Both callbacks clear the flag, and a failure
		// does not advance pageid, so the same page is retried.
		if (loading) {
			return;
		}
		loading = true;
		http.GetMyAttentionList(3, pageid, new ResponseHandler() {

			@Override
			public void onFailure(String msg) {
				loading = false;
			}

			@Override
			public void onSuccess(String result) {
				loading = false;
				try {
					// The page's items follow the current ones.
					JSONArray page = new JSONObject(result).getJSONArray("List");
					for (int i = 0; i < page.length(); i++) {
						list.put(page.get(i));
					}
					pageid++;

					int start = count.size();
					int end = list.length();
					// count catches up to list only if the merged length does not exceed Total.
					// For example, 20 rows already shown plus 5 items with Total 25 adds 5 rows,
					// while Total 22 adds none. A missing Total throws after the items were
					// appended, leaving them in list without rows.
					if (end <= new JSONObject(result).getInt("Total")) {
						for (int i = start; i < end; i++) {
							count.add(null);
						}
					}
					UserAttention.adapter3.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

	}

	@Override
	public int getCount() {
		return count.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the JSON entry.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_attention2, null);
			holder.ImgUrl = (ImageView) convertView.findViewById(R.id.ImgUrl);
			holder.BuildingName = (TextView) convertView
					.findViewById(R.id.BuildingName);
			
			holder.HuXing = (TextView) convertView.findViewById(R.id.HuXing);
			holder.Area = (TextView) convertView.findViewById(R.id.Area);
			
			holder.Price = (TextView) convertView.findViewById(R.id.Price);
			holder.Label = (TextView) convertView.findViewById(R.id.Label);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		JSONObject item;
		// A missing key stops binding partway, so the later fields keep the recycled view's
		// previous text.
		try {
			item = list.getJSONObject(position);
			holder.BuildingName.setText(item.getString("Name"));
			
			holder.HuXing.setText(item.getString("FjNumber")+"室"+item.getString("KtNumber")+"厅"+item.getString("WsjNumber")+"卫");			
			holder.Area.setText(item.getString("Area")+"平米");
			holder.Price.setText(item.getString("Price") + "元/月");
			
			holder.Label.setText(""+item.getString("Label"));
			
			ImageLoader.getInstance().displayImage(
					list.getJSONObject(position).getString("ImgUrl"),
					holder.ImgUrl);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return convertView;
	}
	
	class ViewHolder {
		private ImageView ImgUrl;
		private TextView BuildingName;
		private TextView HuXing;
		private TextView Area;
		private TextView Price;
		private TextView Label;
	}
}
