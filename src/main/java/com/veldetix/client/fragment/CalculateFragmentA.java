/*
 * Mortgage calculator screen. onCreateView binds the form, lets settv hide one of the two amount
 * rows, fills the term, method and rate lookup maps in initmap, and then sets the base annual rate
 * from the current term in setlv. Row taps open pick-list or number dialogs that write a label or
 * amount into the row's TextView, and those texts are later looked up as map keys. The start
 * button validates the inputs and shows total repayment, the first or average monthly payment, and
 * total interest, using an annuity formula or a declining equal-principal schedule.
 */
package com.veldetix.client.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.veldetix.client.R;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * Loan calculator. It takes its Context through the constructor; when the system re-creates it
 * through the no-argument constructor, onCreateView takes its activity instead.
 */
@SuppressLint("ValidFragment")
public class CalculateFragmentA extends Fragment implements OnClickListener {

	protected View convertView;

	protected TextView jtv1;
	protected TextView jtv2;
	protected TextView jtv3;
	protected TextView ctv1;
	protected TextView ctv2;
	protected TextView ctv3;
	protected TextView ctv4;
	protected TextView ctv5;
	protected TextView djtv, djtvsys;
	protected RelativeLayout calculator_re1;
	protected RelativeLayout calculator_re2;
	protected RelativeLayout calculator_re3;
	protected RelativeLayout calculator_re4;
	protected RelativeLayout calculator_re5;
	protected ScrollView sv;
	protected TextView change_sy;
	/**
	 * Term label to number of monthly payments, e.g. the 20-year label maps to 240.0.
	 */
	protected Map<String, Double> datamap = new HashMap<String, Double>();
	/**
	 * Method label to 1.0 for equal instalments or 2.0 for equal principal.
	 */
	protected Map<String, Double> methodsmap = new HashMap<String, Double>();
	/**
	 * Rate label to annual rate, rebuilt by setlv whenever the term changes.
	 */
	protected Map<String, Double> ratesmap = new HashMap<String, Double>();
	/**
	 * Base annual rate; it is 1 until setlv first runs, so initmap's first ratesmap fill is
	 * replaced right after.
	 */
	protected double lilv = 1;

	protected DecimalFormat df = new DecimalFormat("######0.00");
	protected DecimalFormat df_y = new DecimalFormat("######0");

	protected final String[] termLabels = new String[] { "1年(12期)",
			"2年(24期)", "3年(36期)", "4年(48期)", "5年(60期)", "10年(120期)",
			"15年(180期)", "20年(240期)", "25年(300期)", "30年(360期)" };
	protected final String[] methodLabels = new String[] { "等额本息", "等额本金" };
	protected final String[] rateLabels = new String[] { "15年5月11日基准利率1.1倍",
			"15年5月11日基准利率85折", "15年5月11日基准利率7折", "15年5月11日基准利率" };
	protected Context context;

	public CalculateFragmentA(Context context) {
		super();
		this.context = context;

	}

	public CalculateFragmentA() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = getActivity();
		convertView = LayoutInflater.from(getActivity()).inflate(
				R.layout.calculate_housing2, null);
		jtv1 = (TextView) convertView.findViewById(R.id.calculator_jtv1);
		jtv2 = (TextView) convertView.findViewById(R.id.calculator_jtv2);
		jtv3 = (TextView) convertView.findViewById(R.id.calculator_jtv3);
		ctv1 = (TextView) convertView.findViewById(R.id.calculator_tv1);
		ctv2 = (TextView) convertView.findViewById(R.id.calculator_tv2);
		ctv3 = (TextView) convertView.findViewById(R.id.calculator_tv3);
		ctv4 = (TextView) convertView.findViewById(R.id.calculator_tv4);
		ctv5 = (TextView) convertView.findViewById(R.id.calculator_tv5);
		calculator_re1 = (RelativeLayout) convertView
				.findViewById(R.id.calculator_re1);
		calculator_re1.setOnClickListener(this);
		calculator_re2 = (RelativeLayout) convertView
				.findViewById(R.id.calculator_re2);
		calculator_re2.setOnClickListener(this);
		calculator_re3 = (RelativeLayout) convertView
				.findViewById(R.id.calculator_re3);
		calculator_re3.setOnClickListener(this);
		calculator_re4 = (RelativeLayout) convertView
				.findViewById(R.id.calculator_re4);
		calculator_re4.setOnClickListener(this);
		calculator_re5 = (RelativeLayout) convertView
				.findViewById(R.id.calculator_re5);
		calculator_re5.setOnClickListener(this);
		djtvsys = (TextView) convertView.findViewById(R.id.calculator_djsys);
		djtv = (TextView) convertView.findViewById(R.id.calculator_dj);
		sv = (ScrollView) convertView.findViewById(R.id.calculator_scrollview);
		change_sy = (TextView) convertView
				.findViewById(R.id.calculator_change_sy);

		Button start = (Button) convertView
				.findViewById(R.id.start_calculation);
		start.setOnClickListener(this);
		// Order matters: setlv looks up the term's month count in datamap, so initmap must fill it
		// first.
		settv();
		initmap();
		setlv();

		return convertView;

	}
	protected void settv(){
		calculator_re1.setVisibility(View.GONE);
	}

	@Override
	public void onStart() {

		super.onStart();
	}

	@Override
	public void onResume() {

		super.onResume();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.calculator_re1:
			ShowEdDialog(ctv1);
			break;

		case R.id.calculator_re2:
			ShowEdDialog(ctv2);
			break;

		case R.id.calculator_re3:
			ShowListDialog(ctv3, termLabels, "贷款年限");
			break;

		case R.id.calculator_re4:
			ShowListDialog(ctv4, methodLabels, "贷款方式");
			break;

		case R.id.calculator_re5:
			ShowListDialog(ctv5, rateLabels, "利率模式");
			break;
		case R.id.start_calculation:
			TextView tvgv;
			// Here settv hid re1, so the amount comes from ctv2; a subclass hiding re2 instead
			// reads ctv1.
			if (calculator_re1.getVisibility() == View.VISIBLE) {
				tvgv = ctv1;
			} else {
				tvgv = ctv2;
			}

			// The amount checks pass unless both fields are empty or both are "0"; only then is
			// the term checked.
			if (TextUtils.isEmpty(ctv1.getText().toString())
					&& TextUtils.isEmpty(tvgv.getText().toString())) {
				Toast.makeText(context, "请输入贷款金额", Toast.LENGTH_SHORT).show();
			} else {
				if (ctv1.getText().toString().equals("0")
						&& tvgv.getText().toString().equals("0")) {
					Toast.makeText(context, "请输入贷款金额", Toast.LENGTH_SHORT)
							.show();

				} else {
					if (TextUtils.isEmpty(ctv3.getText().toString())
							|| ctv3.getText().toString().equals("0年")) {
						Toast.makeText(context, "请选择贷款年限", Toast.LENGTH_SHORT)
								.show();

					} else {
						// Appending four zeros scales the integer entry by 10000, so the amount is
						// entered in ten-thousands: 10 becomes 100000.
						Double money = Double.valueOf(tvgv.getText() + "0000");
						Double month = datamap.get("" + ctv3.getText());
						Double lv = ratesmap.get("" + ctv5.getText());
						// Annuity payment P·r·(1+r)^n / ((1+r)^n − 1) with monthly rate r = lv/12;
						// for 100000 over 12 months at 0.051, r = 0.00425 and the payment is about
						// 8565.3. Only the equal-instalment branch uses it.
						Double yuemonet = money * lv / 12
								* Math.pow((1 + lv / 12), month)
								/ (Math.pow((1 + lv / 12), month) - 1);
						Log.e("wjy","" + yuemonet);
						// Any method value other than 1.0 selects the equal-principal schedule,
						// which also shows the monthly-decrease row.
						if (methodsmap.get("" + ctv4.getText()) != 1) {
							djtvsys.setVisibility(View.VISIBLE);
							djtv.setVisibility(View.VISIBLE);
							change_sy.setText("首月还款: ");

							Double yuemonetb = money / month;
							
							Double yuemonetone = money/ month + (money - 0) * lv / 12;
							Double yuemonetwo = money / month + (money - yuemonetb) * lv / 12;
							// Consecutive payments differ only by the interest on one principal
							// share, so moneydj = (money/month)·lv/12; with 100000, 12 months and
							// 0.051, the first payment is 8758.33 and each later one is about
							// 35.42 less.
							Double moneydj = yuemonetone - yuemonetwo;
							
							Double allmoney = yuemonetone;
							Double dymoney = yuemonetone;
							// Adds the remaining month − 1 payments, each one step smaller, to the
							// first payment to get total repayment.
							for (int i = 1; i < month; i++) {
								dymoney = dymoney - moneydj;
								allmoney = allmoney + dymoney;

							}

							jtv1.setText(df.format(allmoney) + "元");

							jtv2.setText(df.format(yuemonetone) + "元");

							jtv3.setText(df.format(allmoney - money) + "元");

							djtv.setText(df.format(moneydj) + "元");

						} else {
							 djtvsys.setVisibility(View.GONE);
							 djtv.setVisibility(View.GONE);
							change_sy.setText("月均还款: ");
							// Equal instalments: the total is payment times months, and interest
							// is that total minus the principal.
							jtv1.setText(df.format(yuemonet * month) + "元");
							jtv2.setText(df.format(yuemonet) + "元");
							jtv3.setText(df.format(yuemonet * month - money)
									+ "元");
							
						}
						sv.scrollTo(10, 10);
					}

				}
			}
		}
	}

	/**
	 * Writes the chosen item's exact label into tv, where it later serves as a map key; only the
	 * term dialog calls setlv, because the rates depend on the term.
	 */
	public void ShowListDialog(final TextView tv, final String[] items,
			final String titlesys) {
		Dialog alertDialog = new AlertDialog.Builder(context)
				.setTitle("请选择" + titlesys)
				.setItems(items, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						tv.setText(items[which]);
						if ("贷款年限".equals(titlesys)) {
							CalculateFragmentA.this.setlv();
						}
					}

				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				}).create();
		alertDialog.show();
	}

	/**
	 * Chooses the base annual rate from the selected term's month count: 0.051 for 12, 0.055 for
	 * 13 to 60 and 0.0565 above 60. It then rebuilds ratesmap from it.
	 */
	protected void setlv() {
		Double yue = Double.valueOf("" + datamap.get(ctv3.getText()));
		if (yue == 12) {
			lilv = 0.051;
		} else if (yue > 12 && yue <= 60) {
			lilv = 0.055;
		} else if (yue > 60) {
			lilv = 0.0565;
		}
		if (ratesmap.size() > 0) {
			ratesmap.clear();
		}
		initratesmap(lilv);
	}

	/**
	 * Asks for an integer through a numeric EditText and copies it into tv on confirm; cancel
	 * leaves tv unchanged.
	 */
	public void ShowEdDialog(final TextView tv) {
		final EditText edsys = new EditText(context);
		edsys.setInputType(InputType.TYPE_CLASS_NUMBER);
		new AlertDialog.Builder(context).setTitle("请输入金额")
				.setIcon(android.R.drawable.ic_dialog_info).setView(edsys)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						tv.setText(edsys.getText());

					}
				}).setNegativeButton("取消", null).show();

	}

	protected void initmap() {
		datamap.put(termLabels[0], 12.0);
		datamap.put(termLabels[1], 24.0);
		datamap.put(termLabels[2], 36.0);
		datamap.put(termLabels[3], 48.0);
		datamap.put(termLabels[4], 60.0);
		datamap.put(termLabels[5], 120.0);
		datamap.put(termLabels[6], 180.0);
		datamap.put(termLabels[7], 240.0);
		datamap.put(termLabels[8], 300.0);
		datamap.put(termLabels[9], 360.0);
		initratesmap(lilv);
		methodsmap.put(methodLabels[0], 1.0);
		methodsmap.put(methodLabels[1], 2.0);

	}

	/**
	 * Scales the base rate by 1.1, 0.85, 0.7 and 1 in rateLabels order; a base of 0.051 gives
	 * 0.0561, 0.04335, 0.0357 and 0.051.
	 */
	protected void initratesmap(Double lilv) {

		ratesmap.put(rateLabels[0], lilv * 1.1);
		ratesmap.put(rateLabels[1], lilv * 0.85);
		ratesmap.put(rateLabels[2], lilv * 0.7);
		ratesmap.put(rateLabels[3], lilv);
	}
}
