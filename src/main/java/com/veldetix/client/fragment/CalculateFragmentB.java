/*
 * Same calculator as CalculateFragmentA, except that settv hides the second amount row and its
 * image so the amount is read from ctv1, and setlv uses lower base rates.
 */
package com.veldetix.client.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.veldetix.client.R;

@SuppressLint("ValidFragment")
public class CalculateFragmentB extends CalculateFragmentA {

	@SuppressLint("ValidFragment")
	public CalculateFragmentB(Context context) {
		super(context);
	}

	public CalculateFragmentB() {
	}
	@Override
	protected void settv() {
		calculator_re2.setVisibility(View.GONE);
		ImageView xxx = (ImageView) convertView
				.findViewById(R.id.calculator_xxx);
		xxx.setVisibility(View.GONE);
	}

	@Override
	protected void setlv() {
		Double yue = Double.valueOf("" + datamap.get(ctv3.getText()));
		// Terms up to 60 months get 0.0325, longer ones 0.0375.
		if (yue <= 60) {
			lilv = 0.0325;
		} else if (yue > 60) {
			lilv = 0.0375;
		}
		if (ratesmap.size() > 0) {
			ratesmap.clear();
		}
		initratesmap(lilv);
	}

	
}
