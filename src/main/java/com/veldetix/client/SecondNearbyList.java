/*
 * Shows a paged list of nearby listings, fetched with MainHttp.GetEsfListNearByMore from the
 * EsfId, Longitude and Latitude passed in the launching intent. onCreate reads those extras and
 * then calls getList. getList installs a ListAdapter whose constructor requests the first page at
 * once. When a scroll stops with the last row visible, upData appends the next page, and tapping a
 * row opens SecondDetail for that row. The adapter's JSON rows and the activity's PageId are
 * shared between the first request and every later page request.
 */
package com.veldetix.client;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.veldetix.client.adapter.NearbyLabelAdapter;
import com.veldetix.client.http.MainHttp;
import com.veldetix.client.http.ResponseHandler;
import com.veldetix.client.untils.AppUtils;
import com.veldetix.client.widget.AppLoading;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SecondNearbyList extends BaseActivity {

	private MainHttp http = new MainHttp();

	/**
	 * Filled from intent extras in onCreate and passed unchanged on every page request.
	 */
	private String EsfId, Longitude, Latitude;

	private ListAdapter adapter;

	/**
	 * Next page number to request; it goes up only after a successful parse, so a failed request
	 * leaves it unchanged and the next bottom scroll asks for the same page again.
	 */
	private int PageId = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);
		((TextView) findViewById(R.id.title)).setText(getIntent()
				.getStringExtra("title"));

		// These must be read before getList, because the ListAdapter constructor sends its request
		// using these fields.
		EsfId = getIntent().getStringExtra("EsfId");
		Longitude = getIntent().getStringExtra("Longitude");
		Latitude = getIntent().getStringExtra("Latitude");
		// The overlay shown by getList is closed only in the first request's callbacks.
		getList();
	}

	public void getList() {
		AppLoading.show(this);
		ListView listview = (ListView) findViewById(R.id.listview);
		// Constructing the adapter sends the page-1 request, so each getList call starts the list
		// over from PageId's current value.
		adapter = new ListAdapter();
		listview.setAdapter(adapter);
		listview.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
					// Fires only when scrolling stops on the last row; for example, with 20 rows a
					// last visible position of 19 equals 20 - 1. upData ignores the call while a
					// request is already running.
					if (view.getLastVisiblePosition() == view.getCount() - 1) {
						adapter.upData();
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});

		listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				try {
					Intent myIntent = new Intent(getApplicationContext(),
							SecondDetail.class);
					// The position indexes list directly. This holds because getCount returns
					// count.size(), which never grows past list.length().
					myIntent.putExtra("EsfId", adapter.list.getJSONObject(
							position).getString("EsfId"));
					myIntent.putExtra("EsfCode", adapter.list.getJSONObject(position).getInt("EsfCode"));
					startActivity(myIntent);

				} catch (JSONException e) {
					// If the row lacks EsfId or EsfCode, no screen is started and the error is
					// only printed.
					e.printStackTrace();
					System.out.println(e);
				}
			}
		});

	}

	class ListAdapter extends BaseAdapter {
		/**
		 * Only the size of this list matters: it holds one null per row allowed on screen, and
		 * getCount returns that size.
		 */
		private ArrayList<String> count = new ArrayList<String>();
		/**
		 * JSON rows from every page loaded so far, in page order. It is read by getView and by the
		 * click listener.
		 */
		private JSONArray list = new JSONArray();
		/** True while a page request is under way. */
		private boolean loading = true;

		/**
		 * loading starts true, so bottom-of-list scrolls are ignored until this first page
		 * answers.
		 */
		public ListAdapter() {
			http.GetEsfListNearByMore(EsfId, Longitude, Latitude, PageId,
					AppUtils.screenWidth(SecondNearbyList.this),
					AppUtils.screenHeight(SecondNearbyList.this),
					new ResponseHandler() {

						@Override
						public void onSuccess(String response) {
							// Cleared before parsing, so even a malformed reply lets later scrolls
							// request more.
							loading = false;
							try {
								// The first page replaces the empty array, and one placeholder per
								// row is added, so count and list have the same length.
								list = new JSONObject(response)
										.getJSONArray("List");

								for (int i = 0; i < list.length(); i++) {
									count.add(null);
								}

								PageId++;
								adapter.notifyDataSetChanged();
								AppLoading.close();
							} catch (JSONException e) {
								// On a parse error the overlay still closes, but PageId stays at 1
								// and the list stays empty.
								AppLoading.close();
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(String message) {
							loading = false;
							AppLoading.close();
						}

					});
		}

		public void upData() {
			if (loading) {
				return;
			}
			// Set before the request so that repeated idle events at the bottom cannot send
			// duplicate page requests.
			loading = true;
			http.GetEsfListNearByMore(EsfId, Longitude, Latitude, PageId,
					AppUtils.screenWidth(SecondNearbyList.this),
					AppUtils.screenHeight(SecondNearbyList.this),
					new ResponseHandler() {

						@Override
						public void onSuccess(String response) {
							loading = false;
							try {
								// The page's items follow the current ones.
								JSONArray page = new JSONObject(response).getJSONArray("List");
								for (int i = 0; i < page.length(); i++) {
									list.put(page.get(i));
								}
								PageId++;

								// start is the number of rows shown now, and end is the number of
								// rows held once this page is appended.
								int start = count.size();
								int end = list.length();

								// Placeholders are added only while the held total is within the
								// server's Total. Example: 20 shown, 20 arrive, Total 50 gives 40
								// ≤ 50, so rows 20–39 appear. With Total 35 no rows are added, and
								// the appended items stay in list unseen.
								if (end <= new JSONObject(response)
										.getInt("Total")) {
									for (int i = start; i < end; i++) {
										count.add(null);
									}
								}

								adapter.notifyDataSetChanged();
							} catch (JSONException e) {
								// If Total is missing, the page has already been appended and
								// PageId advanced, but no new rows become visible.
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(String message) {
							// Only the flag is cleared. PageId is unchanged, so the next bottom
							// scroll retries the same page.
							loading = false;
						}

					});
		}

		@Override
		public int getCount() {
			return count.size();
		}

		@Override
		public Object getItem(int position) {
			// Rows are read from list by position instead of through getItem.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Views are recycled: a new row is inflated once and its child views are cached in a
			// ViewHolder stored as the row's tag.
			ViewHolder holder;

			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(getApplicationContext())
						.inflate(R.layout.item_nearby, null);
				holder.ImgUrl = (ImageView) convertView
						.findViewById(R.id.ImgUrl);
				holder.Feature = (ImageView) convertView
						.findViewById(R.id.Feature);
				holder.BuildingName = (TextView) convertView
						.findViewById(R.id.BuildingName);
				holder.HuXing = (TextView) convertView.findViewById(R.id.HuXing);
				holder.Area = (TextView) convertView.findViewById(R.id.Area);
				holder.Price = (TextView) convertView.findViewById(R.id.Price);
				holder.Label = (GridView) convertView.findViewById(R.id.Label);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// A missing field stops binding at that point, leaving the remaining views showing
			// whatever a recycled row last held.
			try {
				JSONObject data = list.getJSONObject(position);

				holder.BuildingName.setText(data.getString("EsfName"));
				// Room counts are joined with unit characters; for example, FjNumber 3, KtNumber 2
				// and WsjNumber 1 give "3室2厅1卫".
				holder.HuXing.setText(data.getString("FjNumber") + "室"
						+ data.getString("KtNumber") + "厅"
						+ data.getString("WsjNumber") + "卫");
				holder.Area.setText(data.getString("Area") + "平米");
				holder.Price.setText(data.getString("Price") + "万");

				String Label = data.getString("Label");
				// Label is comma-separated. When it is empty the adapter is cleared, so a recycled
				// row doesn't keep another listing's tags.
				if (!Label.equals("")) {
					holder.Label.setAdapter(new NearbyLabelAdapter(Label
							.split(","), getApplicationContext()));
				} else {
					holder.Label.setAdapter(null);
				}

				String Feature = data.getString("Feature");
				// Each of three Feature values maps to a badge drawable. Any other value gets a
				// transparent background, which removes an old badge from a recycled view.
				if (Feature.equals("精装")) {
					holder.Feature.setBackgroundResource(R.drawable.label_jingzhuang);
				} else if (Feature.equals("免税")) {
					holder.Feature.setBackgroundResource(R.drawable.label_mianshui);
				} else if (Feature.equals("特价")) {
					holder.Feature.setBackgroundResource(R.drawable.label_tejia);
				} else {
					holder.Feature.setBackgroundResource(android.R.color.transparent);
				}

				ImageLoader.getInstance().displayImage(
						list.getJSONObject(position).getString("ImgUrl"),
						holder.ImgUrl);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return convertView;
		}

		class ViewHolder {
			private ImageView ImgUrl, Feature;
			private TextView BuildingName, HuXing, Area, Price;
			private GridView Label;
		}
	}
}
