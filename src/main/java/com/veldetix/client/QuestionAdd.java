/*
 * Lets the user write a question, choose a type and subtype from a two-level popup, set how many
 * points to offer, and submit it over HTTP. onCreate shows the coin balance and requests the type
 * list; the type row becomes clickable only after that list arrives. Choices made in the popup are
 * kept in four fields. The next button sends them together with the text and points, after
 * checking that the text isn't empty and that the points don't exceed HttpBase.Coin. The server's
 * reply message is shown, and the screen closes when its ActionId is 0.
 */
package com.veldetix.client;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veldetix.client.adapter.TextAdapter;
import com.veldetix.client.http.HttpBase;
import com.veldetix.client.http.MainHttp;
import com.veldetix.client.http.ResponseHandler;
import com.veldetix.client.model.ActionName;
import com.veldetix.client.model.AdapterData;
import com.veldetix.client.model.GetQuestionTypeList;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提问
 */
public class QuestionAdd extends BaseActivity implements View.OnClickListener {
	private MainHttp http = new MainHttp();
	/**
	 * Subtype list inside the current popup; reassigned by each popWindow and refilled by
	 * getListView2.
	 */
	private ListView subTypeListView;
	/**
	 * Parsed type tree: each TList entry holds one QuestionType and its List of subtypes.
	 */
	private GetQuestionTypeList model;
	/**
	 * Adapter for the top-level types; built once and reused each time the popup opens.
	 */
	private TextAdapter adapter2;
	/**
	 * The open popup, dismissed when a subtype is tapped.
	 */
	private PopupWindow popupWindow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_question_add);
		((TextView) findViewById(R.id.Coin)).setText(HttpBase.Coin + "");
		((Button) findViewById(R.id.next)).setOnClickListener(this);
		// Types load once per screen; if this request fails, the type row never gets a listener
		// and the popup can't be opened.
		GetQuestionTypeList();
	}

	// 问答分类返回
	public void GetQuestionTypeList() {
		http.GetQuestionTypeList(new ResponseHandler() {
			@Override
			public void onSuccess(String result) {
				model = new Gson().fromJson(result,
						new TypeToken<GetQuestionTypeList>() {
						}.getType());
				adapter2 = getAdapter(model.TList);
				final RelativeLayout selects = (RelativeLayout) findViewById(R.id.QuestionType);
				// The listener is added only now, so a tap can't reach popWindow before model and
				// adapter2 exist.
				selects.setOnClickListener(QuestionAdd.this);
			}

			@Override
			public void onFailure(String result) {
			}
		});
	}

	// 适配listview列表
	public TextAdapter getAdapter(List<GetQuestionTypeList.TList> list) {
		// One entry per top-level type with its name and ID; the other two constructor arguments
		// are passed as 0.
		ArrayList<AdapterData> data = new ArrayList<AdapterData>();
		for (int i = 0; i < list.size(); i++) {
			String ParaName = list.get(i).QuestionType.QuestionTypeName;
			int ParaID = list.get(i).QuestionType.QuestionTypeID;
			data.add(new AdapterData(ParaName, ParaID, 0, 0));
		}
		return new TextAdapter(data, QuestionAdd.this);
	}

	// 弹出选项列表
	public void popWindow(final TextAdapter adapter) {
		// R.id.listview2 shows the top-level types, and R.id.listview the subtypes.
		final View view = LayoutInflater.from(this).inflate(R.layout.text_list,
				null);
		subTypeListView = (ListView) view.findViewById(R.id.listview);
		ListView typeListView = (ListView) view.findViewById(R.id.listview2);
		// Each opening starts with the first type highlighted and its subtypes listed, whatever
		// was chosen before.
		adapter.setSelectItem(0);
		typeListView.setAdapter(adapter);
		typeListView.setVisibility(View.VISIBLE);
		typeListView.setOnItemClickListener(clickListener);
		getListView2(0);
		// Fills the screen below the anchor, with a background drawable, and is made focusable so
		// it takes input focus.
		popupWindow = new PopupWindow(view, LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT, false);
		popupWindow.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.mobile_grey30_bg));
		popupWindow.setFocusable(true);
		popupWindow.showAsDropDown((RelativeLayout) findViewById(R.id.QuestionType));
	}

	/**
	 * Tapping a type highlights it, records it as the chosen type at once, and swaps in its
	 * subtypes; the popup stays open until a subtype is tapped.
	 */
	private AdapterView.OnItemClickListener clickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			adapter2.setSelectItem(position);
			adapter2.notifyDataSetInvalidated();
			QuestionTypeID = adapter2.getData().get(position).item_code;
			QuestionTypeName = adapter2.getData().get(position).item_text;
			getListView2(position);
		}
	};

	// 适配listview列表2
	public void getListView2(int num) {
		// Builds the subtype entries of type num (when num is 1, the subtypes of the second type)
		// and puts a fresh adapter on subTypeListView.
		ArrayList<AdapterData> data = new ArrayList<AdapterData>();
		for (int i = 0; i < model.TList.get(num).List.size(); i++) {
			data.add(new AdapterData(
					model.TList.get(num).List.get(i).QuestionTypeName,
					model.TList.get(num).List.get(i).QuestionTypeID));
		}
		final TextAdapter adapter3 = new TextAdapter(data, QuestionAdd.this);
		// The first subtype starts highlighted, but it isn't recorded until tapped.
		adapter3.setSelectItem(0);
		subTypeListView.setAdapter(adapter3);
		subTypeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				adapter3.setSelectItem(position);
				adapter3.notifyDataSetInvalidated();
				// Only this handler records a subtype; a popup closed any other way leaves
				// QuestionSubTypeID and its name as they were.
				popupWindow.dismiss();
				QuestionSubTypeID = adapter3.getData().get(position).item_code;
				QuestionSubTypeName = adapter3.getData().get(position).item_text;
				// The subtype's own type goes with it, also when the type was left as preselected.
				QuestionTypeID = model.TList.get(num).QuestionType.QuestionTypeID;
				QuestionTypeName = model.TList.get(num).QuestionType.QuestionTypeName;
				((TextView) findViewById(R.id.QuestionTypeName))
						.setText(QuestionSubTypeName);
			}
		});
	}

	/**
	 * If the user never picks, these go out as they stand (0 and empty names), since the next
	 * button doesn't check them.
	 */
	private int QuestionTypeID = 0;
	private String QuestionTypeName = "";
	private int QuestionSubTypeID = 0;
	private String QuestionSubTypeName = "";

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.QuestionType:
			// adapter2 is set here, because this case can only be reached after the type list has
			// arrived.
			popWindow(adapter2);
			break;
		case R.id.next:
			String QuestionContent = ((EditText) findViewById(R.id.QuestionContent))
					.getText().toString();
			String QuestionInt = ((EditText) findViewById(R.id.QuestionIntegration))
					.getText().toString();
			// An empty points field means 0. The field takes digits only, so text that doesn't parse
			// is a number too large for an int: more points than anyone has.
			int QuestionIntegration = 0;
			if (!QuestionInt.equals("")) {
				try {
					QuestionIntegration = Integer.parseInt(QuestionInt);
				} catch (NumberFormatException e) {
					// For example, 99999999999 fails to parse, becomes Integer.MAX_VALUE and then
					// fails the balance check.
					QuestionIntegration = Integer.MAX_VALUE;
				}
			}
			// The checks run in this order, so empty text is reported even when the points are
			// also too high; an offer equal to the balance passes.
			if (QuestionContent.equals("")) {
				showText("请输入您的问题");
			} else if (QuestionIntegration > HttpBase.Coin) {
				showText("积分不足");
			} else {
				JSONObject strjson = new JSONObject();
				// A put failure is only logged; the request still goes out with whatever fields
				// were added.
				try {
					strjson.put("UsersIdenId", HttpBase.UsersIdenId);
					strjson.put("QuestionContent", QuestionContent);
					strjson.put("QuestionIntegration", QuestionIntegration);
					strjson.put("QuestionTypeID", QuestionTypeID);
					strjson.put("QuestionTypeName", QuestionTypeName);
					strjson.put("QuestionSubTypeID", QuestionSubTypeID);
					strjson.put("QuestionSubTypeName", QuestionSubTypeName);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				http.Ask(strjson.toString(), new ResponseHandler() {
					@Override
					public void onSuccess(String result) {
						// This local model shadows the type-tree field only inside this handler.
						// Its message is shown whatever the result, and only ActionId 0 closes the
						// screen; a failed request does nothing.
						ActionName model = new Gson().fromJson(result,new TypeToken<ActionName>() {}.getType());
						showText(model.ActionName);
						if(model.ActionId == 0){
							finish();
						}
					}
					@Override
					public void onFailure(String result) {
					}
				});
			}
			break;
		}
	}
}
