/*
 * Calculates the taxes on a house purchase from a total price in units of ten thousand yuan and an
 * area in square metres. Each input row opens a dialog that writes the entered value into its text
 * view; the calculate button reads those views, computes deed tax, stamp duty and income tax, and
 * shows each with their sum. settv, stamp and income are hooks: here the five-year row and the
 * income row are hidden and stamp duty is charged, and subclasses override them to change which
 * taxes apply.
 */
package com.veldetix.client.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.veldetix.client.R;

import java.text.DecimalFormat;

/**
 * New-house taxes: deed tax by area band and stamp duty on the total price.
 */
@SuppressLint("ValidFragment")
public class CalculateFragmentD extends Fragment implements OnClickListener {

	protected View convertView;
	protected TextView ctv1, ctv2, ctv3;
	protected TextView deed, stamp, income, total;
	/**
	 * At least one integer digit and exactly two decimals: 1234.5 becomes "1234.50".
	 */
	protected DecimalFormat df = new DecimalFormat("######0.00");
	/**
	 * Index 0 is no and 1 is yes, so the dialog's which value picks the label directly.
	 */
	protected final String[] arrayYes = new String[] { "否", "是" };
	protected Context context;

	public CalculateFragmentD(Context context) {
		super();
		this.context = context;
	}

	public CalculateFragmentD() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// context is taken from the hosting activity here, so the no-argument constructor still
		// ends up with a usable context.
		context = getActivity();
		convertView = LayoutInflater.from(getActivity()).inflate(
				R.layout.calculate_taxation2, null);
		ctv1 = (TextView) convertView.findViewById(R.id.calculator_tv1);
		ctv2 = (TextView) convertView.findViewById(R.id.calculator_tv2);
		ctv3 = (TextView) convertView.findViewById(R.id.calculator_tv3);
		deed = (TextView) convertView.findViewById(R.id.tax_deed);
		stamp = (TextView) convertView.findViewById(R.id.tax_stamp);
		income = (TextView) convertView.findViewById(R.id.tax_income);
		total = (TextView) convertView.findViewById(R.id.tax_total);
		convertView.findViewById(R.id.calculator_re1).setOnClickListener(this);
		convertView.findViewById(R.id.calculator_re2).setOnClickListener(this);
		convertView.findViewById(R.id.calculator_re3).setOnClickListener(this);
		convertView.findViewById(R.id.start_calculation).setOnClickListener(this);
		// settv runs only after the layout is inflated, because overrides look up rows in
		// convertView.
		settv();
		return convertView;
	}

	/** A new house has no seller: no "held five years, only home" row and no income tax. */
	protected void settv() {
		convertView.findViewById(R.id.calculator_re3).setVisibility(View.GONE);
		convertView.findViewById(R.id.tax_income_row).setVisibility(View.GONE);
	}

	/** Stamp duty: 0.05 % of the price. */
	protected double stamp(double money) {
		return money * 0.0005;
	}

	/**
	 * No income tax by default, so the total is deed tax plus stamp duty.
	 */
	protected double income(double money) {
		return 0;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.calculator_re1:
			ShowEdDialog(ctv1, "请输入房屋总价(万元)");
			break;
		case R.id.calculator_re2:
			ShowEdDialog(ctv2, "请输入房屋面积(㎡)");
			break;
		case R.id.calculator_re3:
			new AlertDialog.Builder(context).setTitle("是否满五年且唯一住房")
					.setItems(arrayYes, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							ctv3.setText(arrayYes[which]);
						}
					}).show();
			break;
		case R.id.start_calculation:
			if (TextUtils.isEmpty(ctv1.getText())) {
				Toast.makeText(context, "请输入房屋总价", Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(ctv2.getText())) {
				Toast.makeText(context, "请输入房屋面积", Toast.LENGTH_SHORT).show();
			} else {
				// Price is entered in ten-thousands: 150 becomes 1,500,000 yuan.
				double money = Double.valueOf("" + ctv1.getText()) * 10000;
				double area = Double.valueOf("" + ctv2.getText());
				// Deed tax: 1 % up to 90㎡, 1.5 % up to 144㎡, 3 % above.
				double d = money * (area <= 90 ? 0.01 : area <= 144 ? 0.015 : 0.03);
				// Example: 1,500,000 yuan at 100㎡ falls in the 1.5 % band, deed tax 22,500; stamp
				// duty here is 750, so the total is 23,250.00.
				double s = stamp(money);
				double i = income(money);
				deed.setText(df.format(d) + "元");
				stamp.setText(df.format(s) + "元");
				// The income view is written even when its row is hidden.
				income.setText(df.format(i) + "元");
				total.setText(df.format(d + s + i) + "元");
				((ScrollView) convertView.findViewById(R.id.calculator_scrollview)).scrollTo(10, 10);
			}
			break;
		}
	}

	/** Digits and a decimal point; the text is copied to tv on confirm. */
	public void ShowEdDialog(final TextView tv, String title) {
		final EditText edsys = new EditText(context);
		// The flags allow a decimal point but no sign, so a negative value cannot be typed.
		edsys.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		new AlertDialog.Builder(context).setTitle(title)
				.setIcon(android.R.drawable.ic_dialog_info).setView(edsys)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						// Text is copied only on confirm; cancelling leaves the view's previous
						// value.
						tv.setText(edsys.getText());
					}
				}).setNegativeButton("取消", null).show();
	}
}
