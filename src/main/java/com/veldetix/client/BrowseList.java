/*
 * Shows a paged list of browsed houses fetched with MainHttp.GetBrowseList and opens a detail
 * screen for the tapped row. onCreate calls getList, which builds ListAdapter; the adapter's
 * constructor asks for page PageId straight away, and a scroll stop on the last row calls upData
 * for the next one. Each response parses its "List" array, moves PageId on and may grow count,
 * whose size is the row count the ListView sees. The loading flag lets only one page request run
 * at a time, and rows are read from the JSONArray by position.
 */
package com.veldetix.client;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.veldetix.client.http.MainHttp;
import com.veldetix.client.http.ResponseHandler;
import com.veldetix.client.widget.AppLoading;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BrowseList extends BaseActivity {
	private ListAdapter adapter;// 适配器
	private MainHttp http = new MainHttp();
	/**
	 * This is the next page to request. It starts at 1 and goes up by one after each page taken in.
	 */
	private int PageId=1;
	/**
	 * Its background is set fully opaque every time the screen resumes.
	 */
	private RelativeLayout zji_layout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);
		((TextView) findViewById(R.id.title)).setText("我的足迹");
		zji_layout=((RelativeLayout)findViewById(R.id.zji_layout));
		// getList needs the content view set first, since it looks up R.id.listview.
		getList();
	}
	@Override
	protected void onResume() {
		super.onResume();
		zji_layout.getBackground().setAlpha(255);
	}
	public void getList() {
		// This dialog is closed only by the first page's callbacks in the ListAdapter constructor;
		// upData never shows or closes it.
		AppLoading.show(this);
		ListView listview = ((ListView) findViewById(R.id.listview)); // 获得ListView
		adapter = new ListAdapter();// 初始化适配器
		listview.setAdapter(adapter);// 设置适配器
		// listview滚动状态变化监听
		listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {// 已经停止滑动
					// This fires only when scrolling stops with the last row on screen, so an idle
					// stop at the bottom asks for the next page unless a page is still loading.
					if (view.getLastVisiblePosition() == view.getCount() - 1) {// 已经滑到ListView底部
						adapter.upData();// 请求下一页数据
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
		// 列表点击监听
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				try {
					Intent intent = new Intent();
					// Each of the three HouseType values opens its own detail screen with its own
					// extras, and a value matching none of them starts nothing. The first type
					// passes HouseId as an int, while the other two pass it as a string plus a
					// separate code.
					String HouseType = adapter.list.getJSONObject(position)
							.getString("HouseType");
					if (HouseType.equals("新房")) {
						intent.putExtra("NewHouseCode", adapter.list
								.getJSONObject(position).getInt("HouseId"));
						intent.setClass(getApplicationContext(),
								NewHouseDetail.class);
						startActivity(intent);
					} else if (HouseType.equals("二手房")) {
						intent.putExtra("EsfId", adapter.list
								.getJSONObject(position).getString("HouseId"));
						intent.putExtra("EsfCode", adapter.list.getJSONObject(position).getInt("EsfCode"));
						intent.setClass(getApplicationContext(),
								SecondDetail.class);
						startActivity(intent);
					} else if (HouseType.equals("出租房")) {
						intent.putExtra("CzfId", adapter.list
								.getJSONObject(position).getString("HouseId"));
						intent.putExtra("CzfCode", adapter.list.getJSONObject(position).getInt("CzfCode"));
						intent.setClass(getApplicationContext(),
								RentalDetail.class);
						startActivity(intent);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	class ListAdapter extends BaseAdapter {
		/**
		 * list holds every row received so far in page order, while count holds one null per row
		 * to show; getCount reports count's size, not list's.
		 */
		private JSONArray list = new JSONArray();
		private ArrayList<String> count = new ArrayList<String>();
		/** True while a page request is under way. */
		private boolean loading = true;

		public ListAdapter() {
			// loading starts true, so upData returns early until this first request ends either
			// way.
			http.GetBrowseList(PageId, new ResponseHandler() {
				@Override
				public void onSuccess(String content) {
					loading = false;
					try {
						// The first page replaces the empty array; with 10 entries, count gets 10
						// nulls and PageId becomes 2.
						list = new JSONObject(content).getJSONArray("List");
						for (int i = 0; i < list.length(); i++) {
							count.add(null);
						}
						PageId++;
						adapter.notifyDataSetChanged();
						AppLoading.close();
					} catch (JSONException e) {
						AppLoading.close();
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(String content) {
					loading = false;
					AppLoading.close();
				}
			});
		}

		public void upData() {
			if (loading) {
				return;
			}
			// Set before sending, so another bottom stop during the request hits the guard above.
			loading = true;
			http.GetBrowseList(PageId, new ResponseHandler() {
				@Override
				public void onSuccess(String content) {
					loading = false;
					try {
						// 加入新一页数据
						JSONArray page = new JSONObject(content).getJSONArray("List");
						for (int i = 0; i < page.length(); i++) {
							list.put(page.get(i));
						}
						PageId++;

						// Example: 10 rows shown and a page of 10 more gives start 10 and end 20;
						// with Total 25 count grows to 20, but with Total 15 count stays at 10
						// while list holds 20.
						int start = count.size();// 获取加载前长度
						int end = list.length();// 获取加载后长度
						// 判断当前加载量是否大于总数量，如果是不更新
						if (end <= new JSONObject(content).getInt("Total")) {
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
				public void onFailure(String content) {
					// PageId is left unchanged, so the next bottom stop asks for the same page
					// again.
					loading = false;
				}
			});
		}

		@Override
		public int getCount() {
			// Rows appear only after a callback has added nulls to count.
			return count.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			try {
				// A new layout is inflated on each call instead of reusing convertView: one layout
				// for the first HouseType value, showing State and a red-prefixed dynamic line via
				// Html, and another for all other types, showing room counts and area.
				JSONObject data = list.getJSONObject(position);
				if (data.getString("HouseType").equals("新房")) {
					convertView = LayoutInflater.from(getApplicationContext())
							.inflate(R.layout.item_attention1, null);
					((TextView) convertView.findViewById(R.id.State))
							.setText(data.getString("State"));
					((TextView) convertView
							.findViewById(R.id.NewHouseDynamic))
							.setText(Html.fromHtml("<font color='#FF0000'>"
									+ "最新动态：" + "</font>"
									+ data.getString("NewHouseDynamic")));
				} else {
					convertView = LayoutInflater.from(getApplicationContext())
							.inflate(R.layout.item_attention2, null);
					((TextView) convertView.findViewById(R.id.HuXing))
							.setText(data.getString("FjNumber") + "室"
									+ data.getString("KtNumber") + "厅"
									+ data.getString("WsjNumber") + "卫");
					((TextView) convertView.findViewById(R.id.Area))
							.setText(data.getString("Area") + "平米");
				}
				((TextView) convertView.findViewById(R.id.BuildingName))
						.setText(data.getString("BuildingName"));
				((TextView) convertView.findViewById(R.id.Price)).setText(data
						.getString("Price")
						+ data.getString("PriceUnit"));
				((TextView) convertView.findViewById(R.id.Label)).setText(data
						.getString("Label"));
				// Universal Image Loader fetches ImgUrl and puts it into the row's ImageView.
				ImageLoader.getInstance().displayImage(
						data.getString("ImgUrl"),
						(ImageView) convertView.findViewById(R.id.ImgUrl));
			} catch (JSONException e) {
				// Filling stops at the first missing key and the view is returned as it stands; if
				// that happens before inflation, the incoming convertView is returned.
				e.printStackTrace();
			}
			return convertView;
		}
	}
}
