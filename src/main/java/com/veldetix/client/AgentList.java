/*
 * Lists agents near the device's stored location, loading pages from GetNearAgent and opening
 * AgentDetail for a tapped agent. getList installs a ListAdapter whose constructor fetches the
 * first page; after that, scrolling to the last row calls upData for the next page. The adapter
 * keeps the rows in a JSONArray alongside a parallel list whose size is the row count. pageid,
 * shared with the activity, names the next page to fetch.
 */
package com.veldetix.client;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.veldetix.client.http.MainHttp;
import com.veldetix.client.http.ResponseHandler;
import com.veldetix.client.untils.AppUtils;
import com.veldetix.client.widget.AppLoading;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AgentList extends BaseActivity {
	private MainHttp http = new MainHttp();
	private ListAdapter adapter;
	/**
	 * Next page to request; starts at 1 and is incremented only after a response that holds items.
	 */
	private int pageid = 1;
	private String StrQuery;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);
		((TextView) findViewById(R.id.title)).setText("附近经纪人");
		StrQuery = getIntent().getStringExtra("StrQuery");
		getList();
	}

	public void getList() {
		// The overlay shown here is closed by the constructor's first-page callbacks.
		AppLoading.show(this);
		ListView listview = (ListView) findViewById(R.id.listview);
		adapter = new ListAdapter();
		listview.setAdapter(adapter);
		listview.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& view.getLastVisiblePosition() == view.getCount() - 1) {
					adapter.upData();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				try {
					Intent intent = new Intent(getApplicationContext(),
							AgentDetail.class);
					// Passes the row's AgentId string, which AgentDetail reads under the same key.
					intent.putExtra("AgentId",
							adapter.list.getJSONObject(position).getString("AgentId"));
					startActivity(intent);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	class ListAdapter extends BaseAdapter {
		/**
		 * Holds one null per loaded row; getCount returns its size, so the list shows new rows
		 * only once this is padded.
		 */
		private ArrayList<String> count = new ArrayList<String>();
		private JSONArray list = new JSONArray();
		/** True while a page request is under way. */
		private boolean loading = true;

		public void upData() {
			// loading starts true, so scroll-triggered paging does nothing until the first page's
			// response arrives; after that it stops a second request while one is pending.
			if (loading) {
				return;
			}
			loading = true;
			AppLoading.show(AgentList.this);

			// Longitude and latitude are sent as strings by concatenating each with an empty
			// string.
			http.GetNearAgent(AppUtils.Longitude + "", AppUtils.Latitude + "",
					pageid, new ResponseHandler() {
						@Override
						public void onSuccess(String response) {
							loading = false;
							AppLoading.close();
							try {
								JSONObject object = new JSONObject(response);
								JSONArray upList = object.getJSONArray("List");
								// The page's items follow the current ones, and the next page is
								// asked for after them. An empty page appends nothing and shows a
								// no-more-data toast.
								if (!"[]".equals(upList.toString())) {
									for (int i = 0; i < upList.length(); i++) {
										list.put(upList.get(i));
									}
									pageid++;
								} else {
									showText2("没有更多数据");
								}
								// Pads count up to the new row total: with 10 rows loaded and a
								// page of 10 appended, start is 10, end is 20 and ten nulls are
								// added; an empty page makes start equal end and adds none.
								int start = count.size();
								int end = list.length();
								if (start - end <= 10) {
									for (int i = start; i < end; i++) {
										count.add(null);
									}
								}
								adapter.notifyDataSetChanged();
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(String error) {
							// Clearing the flag on failure lets the next scroll to the bottom
							// retry the same pageid.
							loading = false;
							AppLoading.close();

						}
					});

		}

		public ListAdapter() {
			http.GetNearAgent(AppUtils.Longitude + "", AppUtils.Latitude + "",
					pageid, new ResponseHandler() {
						@Override
						public void onSuccess(String response) {
							loading = false;
							try {
								JSONObject object = new JSONObject(response);
								// The first page replaces the array outright rather than appending
								// to it.
								list = object.getJSONArray("List");
								for (int i = 0; i < list.length(); i++) {
									count.add(null);
								}
								pageid++;
								adapter.notifyDataSetChanged();
								AppLoading.close();
							} catch (JSONException e) {
								AppLoading.close();
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(String error) {
							loading = false;
							AppLoading.close();
						}
					});
		}

		@Override
		public int getCount() {
			return count.size();
		}

		@Override
		public Object getItem(int position) {
			return count.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		class ViewHolder {
			TextView AgentName, AgentMobile, EsfCount, CzfCount,
					AgentAddress, AgentAddress2, AgentJL;
			ImageView AgentImgUrl;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			ViewHolder holder;
			// Rows are recycled: a view is inflated and its holder cached as the tag only when no
			// old view is passed in.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(
						getApplicationContext()).inflate(
						R.layout.fj_jjr_layout, null);
				holder.AgentImgUrl = (ImageView) convertView
						.findViewById(R.id.AgentImgUrl);
				holder.AgentName = (TextView) convertView
						.findViewById(R.id.AgentName);
				holder.AgentMobile = (TextView) convertView
						.findViewById(R.id.AgentMobile);
				holder.EsfCount = (TextView) convertView
						.findViewById(R.id.EsfCount);
				holder.CzfCount = (TextView) convertView
						.findViewById(R.id.CzfCount);
				holder.AgentAddress = (TextView) convertView
						.findViewById(R.id.AgentAddress);
				holder.AgentAddress2 = (TextView) convertView
						.findViewById(R.id.AgentAddress2);
				holder.AgentJL = (TextView) convertView
						.findViewById(R.id.AgentJL);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			JSONObject object;
			try {
				// Filling stops at the first missing key, so the fields after it keep whatever the
				// recycled view showed before.
				object = list.getJSONObject(position);
				holder.AgentName.setText(object.getString("AgentName"));
				holder.AgentMobile.setText(object.getString("AgentMobile"));
				holder.EsfCount.setText("二手房" + object.getString("EsfCount")
						+ "套");
				holder.CzfCount.setText("出租房" + object.getString("CzfCount")
						+ "套");
				holder.AgentAddress.setText(object.getString("AgentBrandName"));
				holder.AgentAddress2.setText(object.getString("CompanyName"));
				// Distance is shown as received, with "km" appended.
				holder.AgentJL.setText(object.getString("Distance") + "km");
				ImageLoader.getInstance().displayImage(
						list.getJSONObject(position).getString("AgentImgUrl"),
						holder.AgentImgUrl);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return convertView;
		}

	}

}
