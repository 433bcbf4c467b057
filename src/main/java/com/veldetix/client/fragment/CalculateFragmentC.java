package com.veldetix.client.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.veldetix.client.R;

/**
 * Combination loan: row 1 is the provident-fund part at B's base rates, row 2 the commercial part
 * at A's base rates; the rate mode scales both, and the two parts' results are summed.
 */
@SuppressLint("ValidFragment")
public class CalculateFragmentC extends CalculateFragmentA {

	@SuppressLint("ValidFragment")
	public CalculateFragmentC(Context context) {
		super(context);
	}

	public CalculateFragmentC() {
	}

	/** Both amount rows stay visible. */
	@Override
	protected void settv() {
	}

	@Override
	public void onClick(View v) {
		if (v.getId() != R.id.start_calculation) {
			super.onClick(v);
			return;
		}
		// An empty part counts as 0; at least one part must be given.
		double gjj = Double.valueOf(ctv1.getText() + "0000");
		double sy = Double.valueOf(ctv2.getText() + "0000");
		if (gjj + sy == 0) {
			Toast.makeText(context, "请输入贷款金额", Toast.LENGTH_SHORT).show();
			return;
		}
		double month = datamap.get("" + ctv3.getText());
		// ratesmap holds A's commercial base times the mode's factor.
		double factor = ratesmap.get("" + ctv5.getText()) / lilv;
		boolean bj = methodsmap.get("" + ctv4.getText()) != 1;
		double[] a = pay(gjj, (month <= 60 ? 0.0325 : 0.0375) * factor / 12, month, bj);
		double[] b = pay(sy, lilv * factor / 12, month, bj);
		djtvsys.setVisibility(bj ? View.VISIBLE : View.GONE);
		djtv.setVisibility(bj ? View.VISIBLE : View.GONE);
		change_sy.setText(bj ? "首月还款: " : "月均还款: ");
		jtv1.setText(df.format(a[0] + b[0]) + "元");
		jtv2.setText(df.format(a[1] + b[1]) + "元");
		jtv3.setText(df.format(a[0] + b[0] - gjj - sy) + "元");
		djtv.setText(df.format(a[2] + b[2]) + "元");
		sv.scrollTo(10, 10);
	}

	/**
	 * {total, monthly payment, 0} for equal installments; {total, first month, monthly decrease}
	 * for equal principal. r is the monthly rate.
	 */
	private double[] pay(double money, double r, double month, boolean bj) {
		if (bj) {
			return new double[] { money + money * r * (month + 1) / 2, money / month + money * r, money / month * r };
		}
		double q = Math.pow(1 + r, month);
		double m = money * r * q / (q - 1);
		return new double[] { m * month, m, 0 };
	}
}
