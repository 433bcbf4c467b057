package com.veldetix.client.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;

import com.veldetix.client.R;

/**
 * Second-hand taxes: deed tax by area band, and the seller's income tax (1 % of the price) unless
 * the home was held five years and is the seller's only home; no stamp duty on a home resale.
 */
@SuppressLint("ValidFragment")
public class CalculateFragmentF extends CalculateFragmentD {

	@SuppressLint("ValidFragment")
	public CalculateFragmentF(Context context) {
		super(context);
	}

	public CalculateFragmentF() {
	}

	@Override
	protected void settv() {
		convertView.findViewById(R.id.tax_stamp_row).setVisibility(View.GONE);
	}

	@Override
	protected double stamp(double money) {
		return 0;
	}

	@Override
	protected double income(double money) {
		return "是".equals("" + ctv3.getText()) ? 0 : money * 0.01;
	}
}
