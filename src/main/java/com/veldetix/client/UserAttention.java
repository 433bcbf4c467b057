/*
 * Shows four tabs of followed items in one shared ListView, switched by a RadioGroup. onCreate
 * wires the group's listener and then loads tab 1. Each getListN builds a fresh AttentionAdapterN
 * and stores it in its static field. It then attaches a scroll listener that calls that adapter's
 * upData at the bottom, and a click listener that reads the tapped row from the adapter's list to
 * open the matching detail screen. Switching tabs replaces the adapter and both listeners on the
 * same view, so the previous tab's rows are dropped and reloaded when it is picked again.
 */
package com.veldetix.client;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;

import com.veldetix.client.adapter.AttentionAdapter1;
import com.veldetix.client.adapter.AttentionAdapter2;
import com.veldetix.client.adapter.AttentionAdapter3;
import com.veldetix.client.adapter.AttentionAdapter4;

import org.json.JSONException;

public class UserAttention extends BaseActivity {

	/**
	 * These static fields hold the latest adapter for each tab and are overwritten by each
	 * getListN call. The listeners read them when an event arrives rather than capturing the
	 * adapter they were created with.
	 */
	public static AttentionAdapter1 adapter1;
	public static AttentionAdapter2 adapter2;
	public static AttentionAdapter3 adapter3;
	public static AttentionAdapter4 adapter4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_attention);
		// The listener must be attached before loading; tab 1 is loaded directly because opening
		// the screen fires no check change.
		initLayout();
		getList1();
	}

	public void initLayout() {
		((RadioGroup) findViewById(R.id.rgroup))
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int id) {
						// Each case highlights the chosen button in red, sets the other three to
						// the hint color, and then rebuilds the list for that tab.
						switch (id) {
						case R.id.rbtn1:
							((RadioButton) findViewById(R.id.rbtn1))
									.setTextColor(getResources().getColor(
											R.color.red));
							((RadioButton) findViewById(R.id.rbtn2))
									.setTextColor(getResources().getColor(
											R.color.hint));
							((RadioButton) findViewById(R.id.rbtn3))
									.setTextColor(getResources().getColor(
											R.color.hint));
							((RadioButton) findViewById(R.id.rbtn4))
									.setTextColor(getResources().getColor(
											R.color.hint));
							getList1();
							break;
						case R.id.rbtn2:
							((RadioButton) findViewById(R.id.rbtn1))
									.setTextColor(getResources().getColor(
											R.color.hint));
							((RadioButton) findViewById(R.id.rbtn2))
									.setTextColor(getResources().getColor(
											R.color.red));
							((RadioButton) findViewById(R.id.rbtn3))
									.setTextColor(getResources().getColor(
											R.color.hint));
							((RadioButton) findViewById(R.id.rbtn4))
									.setTextColor(getResources().getColor(
											R.color.hint));
							getList2();
							break;
						case R.id.rbtn3:
							((RadioButton) findViewById(R.id.rbtn1))
									.setTextColor(getResources().getColor(
											R.color.hint));
							((RadioButton) findViewById(R.id.rbtn2))
									.setTextColor(getResources().getColor(
											R.color.hint));
							((RadioButton) findViewById(R.id.rbtn3))
									.setTextColor(getResources().getColor(
											R.color.red));
							((RadioButton) findViewById(R.id.rbtn4))
									.setTextColor(getResources().getColor(
											R.color.hint));
							getList3();
							break;
						case R.id.rbtn4:
							((RadioButton) findViewById(R.id.rbtn1))
									.setTextColor(getResources().getColor(
											R.color.hint));
							((RadioButton) findViewById(R.id.rbtn2))
									.setTextColor(getResources().getColor(
											R.color.hint));
							((RadioButton) findViewById(R.id.rbtn3))
									.setTextColor(getResources().getColor(
											R.color.hint));
							((RadioButton) findViewById(R.id.rbtn4))
									.setTextColor(getResources().getColor(
											R.color.red));
							getList4();
							break;
						}
					}
				});
	}

	/**
	 * Tab 1 opens NewHouseDetail, passing the row's Code as an int under NewHouseCode.
	 */
	public void getList1() {
		ListView listview = (ListView) findViewById(R.id.listview);
		adapter1 = new AttentionAdapter1(this);
		listview.setAdapter(adapter1);
		listview.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Any exception thrown from upData is caught and ignored, so a failed bottom load
				// leaves the list as it is.
				try {
					if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
						// The bottom test matches SecondNearbyList: the scroll is idle and the
						// last visible position is count - 1.
						if (view.getLastVisiblePosition() == view.getCount() - 1) {
							adapter1.upData();
						}
					}
				} catch (Exception e) {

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
					Intent intent = new Intent(getApplicationContext(),
							NewHouseDetail.class);
					// The tapped position indexes the adapter's list directly, so that list must
					// hold at least as many rows as the view shows.
					intent.putExtra("NewHouseCode",
							adapter1.list.getJSONObject(position).getInt(
									"Code"));
					startActivity(intent);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		});
	}

	/**
	 * Tab 2 opens SecondDetail with the same two extras SecondNearbyList sends, EsfId and EsfCode.
	 */
	public void getList2() {
		ListView listview = (ListView) findViewById(R.id.listview);
		adapter2 = new AttentionAdapter2(this);
		listview.setAdapter(adapter2);
		listview.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				try {
					if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
						if (view.getLastVisiblePosition() == view.getCount() - 1) {
							adapter2.upData();
						}
					}
				} catch (Exception e) {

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
					Intent intent = new Intent(getApplicationContext(),
							SecondDetail.class);
					// Code is read as a string here, while tab 1 reads it as an int; org.json's
					// getString also returns the text of a numeric value.
					intent.putExtra("EsfId",
							adapter2.list.getJSONObject(position).getString(
									"Code"));
					intent.putExtra("EsfCode", adapter2.list.getJSONObject(position).getInt("EsfCode"));
					startActivity(intent);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Tab 3 opens RentalDetail with the row's Code as CzfId and its CzfCode as an int.
	 */
	public void getList3() {
		ListView listview = (ListView) findViewById(R.id.listview);
		adapter3 = new AttentionAdapter3(this);
		listview.setAdapter(adapter3);
		listview.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				try {
					if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
						if (view.getLastVisiblePosition() == view.getCount() - 1) {
							adapter3.upData();
						}
					}
				} catch (Exception e) {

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
					Intent intent = new Intent(getApplicationContext(),
							RentalDetail.class);
					// A row missing Code or CzfCode throws, so no screen opens and the error is
					// only printed.
					intent.putExtra("CzfId",
							adapter3.list.getJSONObject(position).getString(
									"Code"));
					intent.putExtra("CzfCode", adapter3.list.getJSONObject(position).getInt("CzfCode"));
					startActivity(intent);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Tab 4 opens AgentDetail, passing only the row's AgentId string.
	 */
	public void getList4() {
		ListView listview = (ListView) findViewById(R.id.listview);
		adapter4 = new AttentionAdapter4(this);
		listview.setAdapter(adapter4);
		listview.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				try {
					if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
						if (view.getLastVisiblePosition() == view.getCount() - 1) {
							adapter4.upData();
						}
					}
				} catch (Exception e) {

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
					Intent intent = new Intent(getApplicationContext(),
							AgentDetail.class);
					intent.putExtra("AgentId", adapter4.list.getJSONObject(
							position).getString("AgentId"));
					startActivity(intent);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
