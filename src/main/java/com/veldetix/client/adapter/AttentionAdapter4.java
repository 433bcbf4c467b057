/*
 * Shows the user's attention entries of type 4, which are agent records, loaded as paged JSON
 * through MainHttp. The constructor loads page 1, upData appends later pages, and each success
 * advances pageid and calls notifyDataSetChanged on the static UserAttention.adapter4. The number
 * of rows comes from the count list, which is extended separately from list. The loading flag
 * keeps requests from overlapping. Each row shows an agent's name, phone, brand and listing
 * counts, and has a button that opens the phone dialer.
 */
package com.veldetix.client.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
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

public class AttentionAdapter4 extends BaseAdapter {
	private MainHttp http = new MainHttp();
	private Context context;
	/**
	 * One null per visible row; only the size matters.
	 */
	private ArrayList<String> count = new ArrayList<String>();
	public JSONArray list = new JSONArray();
	/**
	 * The next page to request. It starts at 1 and goes up after each response whose List was
	 * parsed.
	 */
	private int pageid = 1;
	/** True while a page request is under way. */
	private boolean loading = true;

	public AttentionAdapter4(Context context) {
		this.context = context;
		
		// loading is already true here, so upData does nothing until this request succeeds or
		// fails.
		http.GetMyAttentionList(4, pageid, new ResponseHandler() {
			
			@Override
			public void onFailure(String arg0) {
				loading = false;
			}
			
			@Override
			public void onSuccess(String result) {
				loading = false;
				try {
					// The first page replaces list. On a parse error count stays empty and pageid
					// stays 1, so the next upData asks for page 1 again.
					list = new JSONObject(result).getJSONArray("List");
					for (int i = 0; i < list.length(); i++) {
						count.add(null);
					}
					pageid++;
					UserAttention.adapter4.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		
		
	}

	public void upData() {

		// Drops calls while a request is running. After a failure pageid is unchanged, so the same
		// page is asked for next.
		if (loading) {
			return;
		}
		loading = true;
		http.GetMyAttentionList(4, pageid, new ResponseHandler() {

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
					// New rows are added only when the merged length is at most Total. For
					// example, 10 shown rows plus 8 items with Total 30 gives 18 rows, while Total
					// 12 keeps 10 rows. Without Total the exception skips both the new rows and
					// the refresh, though the items are already in list.
					if (end <= new JSONObject(result).getInt("Total")) {
						for (int i = start; i < end; i++) {
							count.add(null);
						}
					}
					UserAttention.adapter4.notifyDataSetChanged();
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
		// Returns the position instead of the agent object.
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_agent, null);
			holder.AgentImgUrl = (ImageView) convertView.findViewById(R.id.AgentImgUrl);
			holder.AgentName = (TextView) convertView.findViewById(R.id.AgentName);
			holder.AgentMobile = (TextView) convertView.findViewById(R.id.AgentMobile);
			holder.EsfCount = (TextView) convertView.findViewById(R.id.EsfCount);
			holder.CzfCount = (TextView) convertView.findViewById(R.id.CzfCount);
			holder.Dial = (Button) convertView.findViewById(R.id.Dial);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		try {
			// Declared final so the click listener below can read this row's record.
			final JSONObject data = list.getJSONObject(position);
			holder.AgentName.setText(data.getString("AgentName"));
			// Shows the phone number with the brand name in parentheses.
			holder.AgentMobile.setText(data.getString("AgentMobile")+"("+data.getString("AgentBrandName")+")");
			holder.EsfCount.setText("二手房"+data.getString("EsfCount")+"套");
			holder.CzfCount.setText("出租房"+data.getString("CzfCount")+"套");
			
			ImageLoader.getInstance().displayImage(
					list.getJSONObject(position).getString("AgentImgUrl"),
					holder.AgentImgUrl);
			
			// The listener is replaced on every bind, so a recycled button dials the agent now
			// shown. If a key above is missing, this line is skipped and the button keeps the
			// earlier row's listener.
			holder.Dial.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					try {
						// ACTION_DIAL opens the dialer with the number filled in, without placing
						// the call.
						context.startActivity(new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+data.getString("AgentMobile"))));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
			
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		return convertView;
	}
	
	class ViewHolder {
		private ImageView AgentImgUrl;
		private TextView AgentName;
		private TextView AgentMobile;
		private TextView EsfCount,CzfCount;
		private Button Dial;
	}
	
}
