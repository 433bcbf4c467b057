/*
 * Shows one agent's profile, fetched by the "AgentId" intent extra, and lets the user follow or
 * unfollow the agent, dial them, and browse their second-hand, rental and comment lists. onCreate
 * binds the views and calls getData. The response replaces the model field, and only then are
 * click listeners attached. The list loaders read the agent id and their row counts from that
 * model. All three list loaders share one ListView, each installing its own adapter and scroll
 * listener, and the two listing loaders also install an item click listener. Follow state lives in
 * IsAttention and the follow icon, which both follow requests update together.
 */
package com.veldetix.client;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.veldetix.client.adapter.AgentCommentAdapter;
import com.veldetix.client.adapter.AgentCzfAdapter;
import com.veldetix.client.adapter.AgentEsfAdapter;
import com.veldetix.client.http.HttpBase;
import com.veldetix.client.http.MainHttp;
import com.veldetix.client.http.ResponseHandler;
import com.veldetix.client.model.ActionName;
import com.veldetix.client.model.GetAgentInfo;
import com.veldetix.client.widget.AppLoading;

import org.json.JSONException;

public class AgentDetail extends BaseActivity implements View.OnClickListener {

	private MainHttp http = new MainHttp();
	/**
	 * Replaced wholesale by the parsed agent-info response; until then it is a freshly constructed
	 * object, which the tab listener and list loaders may still read.
	 */
	private GetAgentInfo model = new GetAgentInfo();
	/**
	 * Static, so one adapter of each kind belongs to the class as a whole; each getListN call
	 * replaces its own one, and its scroll listener pages through whatever adapter is stored here
	 * at that moment.
	 */
	public static AgentEsfAdapter adapter1;
	public static AgentCzfAdapter adapter2;
	public static AgentCommentAdapter adapter3;
	private String AgentId;
	private ImageView Attention;
	/**
	 * Whether the user follows this agent; set from the response (1 means followed) and by the
	 * follow and unfollow callbacks, and read by onClick to pick which request to send.
	 */
	private Boolean IsAttention = false;
	private TextView CareCount;
	private TextView Credit;
	private TextView HouseSourceDescription;
	private ImageView dial;
	private RelativeLayout relativeLayout;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.agent_detail);
		// Id of the agent to show; it is also sent with each list request and passed to both
		// comment screens.
		AgentId = getIntent().getStringExtra("AgentId");
		Attention = (ImageView) findViewById(R.id.Attention);
		dial = (ImageView) findViewById(R.id.dial);
		CareCount = (TextView) findViewById(R.id.CareCount);
		Credit = (TextView) findViewById(R.id.Credit);
		HouseSourceDescription = (TextView) findViewById(R.id.HouseSourceDescription);
		relativeLayout = (RelativeLayout) findViewById(R.id.relativeLayout);
		getData();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Resets the layout background to full opacity (255 on the 0–255 alpha scale) each time
		// the screen returns to the foreground.
		relativeLayout.getBackground().setAlpha(255);
	}

	public void getData() {
		// The loading overlay is closed in both callbacks, on success and on failure.
		AppLoading.show(this);
		http.GetAgentInfo(AgentId, new ResponseHandler() {
			@Override
			public void onSuccess(String response) {
				AppLoading.close();
				Gson gson = new Gson();
				model = gson.fromJson(response,
						new TypeToken<GetAgentInfo>() {
						}.getType());
				// Only switches the followed state on; any other value leaves the default off
				// state and icon.
				if (model.IsAttention == 1) {
					IsAttention = true;
					Attention.setBackgroundResource(R.drawable.icon_gz_on);
				}

				CareCount.setText(model.CareCount + "");
				Credit.setText(model.Credit + "");
				HouseSourceDescription.setText(model.HouseSourceDescription
						+ "");
				ImageLoader.getInstance().displayImage(model.AgentImgUrl,
						(ImageView) findViewById(R.id.AgentImgUrl));
				((TextView) findViewById(R.id.AgentName))
						.setText(model.AgentName);
				((TextView) findViewById(R.id.AgentMobile)).setText("电话："
						+ model.AgentMobile);
				((TextView) findViewById(R.id.AgentBrandName)).setText("("
						+ model.AgentBrandName + ")");
				((RadioButton) findViewById(R.id.rbtn1)).setText("二手房("
						+ model.EsfCount + "套)");
				((RadioButton) findViewById(R.id.rbtn2)).setText("出租房("
						+ model.CzfCount + "套)");
				// Listeners are attached only once data arrives, so these views ignore taps before
				// the response and afterwards act on the loaded model.
				Attention.setOnClickListener(AgentDetail.this);
				dial.setOnClickListener(AgentDetail.this);
				((TextView) findViewById(R.id.addComment))
						.setOnClickListener(AgentDetail.this);
				((TextView) findViewById(R.id.moreComment))
						.setOnClickListener(AgentDetail.this);
				// Only the second-hand list is fetched with the profile; an agent with none leaves
				// the list empty until a tab is chosen.
				if (model.EsfCount > 0) {
					getList1();
				}
			}

			@Override
			public void onFailure(String error) {
				AppLoading.close();
				showText(error);
			}
		});

		((RadioGroup) findViewById(R.id.rgroup))
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {

						// Switching tabs recolours both buttons (the chosen one red, the other the
						// hint colour), hides the Comment block, then reloads the shared list for
						// that tab.
						switch (checkedId) {
						case R.id.rbtn1:
							((RadioButton) AgentDetail.this
									.findViewById(R.id.rbtn1))
									.setTextColor(getResources().getColor(
											R.color.red));
							((RadioButton) AgentDetail.this
									.findViewById(R.id.rbtn2))
									.setTextColor(getResources().getColor(
											R.color.hint));
							((LinearLayout) AgentDetail.this
									.findViewById(R.id.Comment))
									.setVisibility(View.GONE);
							if (model.EsfCount > 0) {
								getList1();
							} else {
								// Without listings the list is emptied, so the other tab's rows don't stay.
								((ListView) findViewById(R.id.listview)).setAdapter(null);
							}

							break;
						case R.id.rbtn2:
							((RadioButton) AgentDetail.this
									.findViewById(R.id.rbtn1))
									.setTextColor(getResources().getColor(
											R.color.hint));
							((RadioButton) AgentDetail.this
									.findViewById(R.id.rbtn2))
									.setTextColor(getResources().getColor(
											R.color.red));
							((LinearLayout) AgentDetail.this
									.findViewById(R.id.Comment))
									.setVisibility(View.GONE);
							// Same rule for rentals: a count of 0 clears the list instead of
							// building an adapter.
							if (model.CzfCount > 0) {
								getList2();
							} else {
								((ListView) findViewById(R.id.listview)).setAdapter(null);
							}
							break;
						}
					}
				});
	}

	/**
	 * Builds a fresh second-hand adapter sized by EsfCount and installs it on the shared list,
	 * replacing the adapter and listeners the other tab left there.
	 */
	public void getList1() {
		ListView listview = (ListView) findViewById(R.id.listview);
		adapter1 = new AgentEsfAdapter(AgentId, model.EsfCount, this);
		listview.setAdapter(adapter1);
		listview.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Asks the adapter for its next page once scrolling stops with the final row in
				// view; with 20 rows, for example, the last visible position must be 19.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& view.getLastVisiblePosition() == view.getCount() - 1) {
					adapter1.upData();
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
					Intent deIntent = new Intent(getApplicationContext(),
							SecondDetail.class);
					// Reads EsfId as a string and EsfCode as an int from the adapter's row at the
					// tapped position; if either key is missing, the JSONException is logged and
					// no screen opens.
					deIntent.putExtra("EsfId", adapter1.list.getJSONObject(
							position).getString("EsfId"));
					deIntent.putExtra("EsfCode", adapter1.list.getJSONObject(position).getInt("EsfCode"));
					startActivity(deIntent);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	public void getList2() {
		ListView listview = (ListView) findViewById(R.id.listview);
		// Rental counterpart of getList1: sized by CzfCount, and a tapped row opens RentalDetail
		// with CzfId and CzfCode.
		adapter2 = new AgentCzfAdapter(AgentId, model.CzfCount, this);
		listview.setAdapter(adapter2);
		listview.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& view.getLastVisiblePosition() == view.getCount() - 1) {
					adapter2.upData();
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
					Intent deIntent = new Intent(getApplicationContext(),
							RentalDetail.class);
					deIntent.putExtra("CzfId", adapter2.list.getJSONObject(
							position).getString("CzfId"));
					deIntent.putExtra("CzfCode", adapter2.list.getJSONObject(position).getInt("CzfCode"));
					startActivity(deIntent);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

	}

	// 点评列表
	public void getList3() {
		ListView listview = (ListView) findViewById(R.id.listview);
		// Comment list sized by CommentCount; it pages like the listing lists but sets no item
		// click listener of its own.
		adapter3 = new AgentCommentAdapter(AgentId, model.CommentCount, this);
		listview.setAdapter(adapter3);
		listview.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& view.getLastVisiblePosition() == view.getCount() - 1) {
					adapter3.upData();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
	}

	public void AddAttention() {
		// Sends 4 with the agent's AgentIdenID and the current MainActivity.HouseType; inside the
		// callback the local model is the parsed action reply, not the agent.
		http.AddAttention(4, model.AgentIdenID, MainActivity.HouseType,
				new ResponseHandler() {
					@Override
					public void onSuccess(String response) {
						Gson gson = new Gson();
						ActionName model = gson.fromJson(response,
								new TypeToken<ActionName>() {
								}.getType());
						// The server's message is toasted whatever the outcome; only ActionId 0
						// turns the follow icon on.
						showText2(model.ActionName);
						if (model.ActionId == 0) {
							IsAttention = true;
							Attention
									.setBackgroundResource(R.drawable.icon_gz_on);
						}
					}

					@Override
					public void onFailure(String error) {
						showText2("网络异常");
					}
				});
	}

	public void CancelAttention() {
		// Unfollow sends 4 and the id passed through Integer.valueOf; here too, only ActionId 0
		// clears IsAttention and turns the icon off.
		http.CancelAttention(4, Integer.valueOf(model.AgentIdenID), new ResponseHandler() {
			@Override
			public void onSuccess(String response) {
				Gson gson = new Gson();
				ActionName model = gson.fromJson(response,
						new TypeToken<ActionName>() {
						}.getType());
				showText2(model.ActionName);
				if (model.ActionId == 0) {
					IsAttention = false;
					Attention.setBackgroundResource(R.drawable.icon_gz_off);
				}

			}

			@Override
			public void onFailure(String error) {
				showText2("网络异常");
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Attention:
			// Unfollowing needs no login check; following does, and a logged-out user is sent to
			// UserLogin without any follow request.
			if (IsAttention) {
				CancelAttention();
			} else {
				if (HttpBase.isLogin) {
					AddAttention();
				} else {
					startActivity(new Intent(getApplicationContext(),
							UserLogin.class));
				}
			}
			break;
		case R.id.dial:
			// ACTION_DIAL opens the dialer with the number filled in rather than placing the call.
			startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
					+ model.AgentMobile)));
			break;
		case R.id.addComment:
			Intent intentComment = new Intent(getApplicationContext(),
					UserComment2.class);
			// Both comment screens get source type 3 and the agent id as the source code.
			intentComment.putExtra("CommentSourceType", 3);
			intentComment.putExtra("CommentSourceCode", AgentId);
			startActivity(intentComment);
			break;
		case R.id.moreComment:
			Intent intentMoreComment = new Intent(getApplicationContext(),
					CommentList.class);
			intentMoreComment.putExtra("CommentSourceType", 3);
			intentMoreComment.putExtra("CommentSourceCode", AgentId);
			startActivity(intentMoreComment);
			break;
		}

	}
}
