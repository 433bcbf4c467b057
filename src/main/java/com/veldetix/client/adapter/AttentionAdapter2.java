/*
 * Feeds a list view with the user's attention entries of type 1, fetched page by page as JSON
 * through MainHttp. The constructor asks for page 1, and upData asks for each later page. Both
 * advance pageid on success and call notifyDataSetChanged on the static UserAttention.adapter2,
 * not on this object. The JSON items are kept in list, but getCount reads only count, so a row
 * appears only after count grows. The loading flag lets just one page request run at a time.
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

public class AttentionAdapter2 extends BaseAdapter {
	private MainHttp http = new MainHttp();
	private Context context;
	/**
	 * Holds one null per visible row; only its size is used, as the row count.
	 */
	private ArrayList<String> count = new ArrayList<String>();
	public JSONArray list = new JSONArray();
	/**
	 * The next page to request. It starts at 1 and rises by one after each response whose List was
	 * read.
	 */
	private int pageid = 1;
	/** True while a page request is under way. */
	private boolean loading = true;

	public AttentionAdapter2(Context context) {
		this.context = context;

		http.GetMyAttentionList(1, pageid, new ResponseHandler() {

			@Override
			public void onFailure(String arg0) {
				loading = false;
			}

			@Override
			public void onSuccess(String result) {
				loading = false;
				try {
					// Replaces list with the first page. If the body is not JSON or has no List,
					// the catch leaves count empty and pageid at 1, so the next upData asks for
					// page 1 again.
					list = new JSONObject(result).getJSONArray("List");
					for (int i = 0; i < list.length(); i++) {
						count.add(null);
					}
					pageid++;
					UserAttention.adapter2.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

	}

	public void upData() {

		// loading starts as true, so calls made before the constructor's request answers return
		// here. After a failure the flag is cleared and the same pageid is asked for next time.
		if (loading) {
			return;
		}
		loading = true;
		http.GetMyAttentionList(1, pageid, new ResponseHandler() {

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
					// Rows are added only while the merged length stays within Total. For example,
					// count 10 plus 10 new items with Total 25 gives 20 rows, but with Total 15
					// count stays at 10 while list holds 20. If Total is missing, the exception
					// comes after the append and the pageid bump, so those items stay in list with
					// no rows.
					if (end <= new JSONObject(result).getInt("Total")) {
						for (int i = start; i < end; i++) {
							count.add(null);
						}
					}
					UserAttention.adapter2.notifyDataSetChanged();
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
		// Returns the position itself, not the JSON object held in list.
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
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_attention2, null);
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
		// If a key is missing, the fields set before it are updated and the rest keep the text
		// from the row this recycled view showed before.
		try {
			item = list.getJSONObject(position);
			holder.BuildingName.setText(item.getString("Name"));
			
			// Joins the three counts with their unit characters; for example 3, 2 and 1 give
			// "3室2厅1卫".
			holder.HuXing.setText(item.getString("FjNumber")+"室"+item.getString("KtNumber")+"厅"+item.getString("WsjNumber")+"卫");			
			holder.Area.setText(item.getString("Area")+"平米");
			holder.Price.setText(item.getString("Price") + "万");
			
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
