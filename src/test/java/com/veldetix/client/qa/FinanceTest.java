/*
 * Walks the loan application form through its checks in the order that submit applies them. Each
 * failing check shows its own message in an alert dialog. A valid form is then submitted, and the
 * newest loan record on the server is compared with what was entered. Picker rows get their lists
 * from a request, so pick waits for a click listener before opening one.
 */
package com.veldetix.client.qa;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.veldetix.client.AppTestBase;
import com.veldetix.client.FinanceActivity;
import com.veldetix.client.R;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class FinanceTest extends AppTestBase {

	/** Opens a picker row once its list has arrived and chooses item i. */
	static void pick(FinanceActivity a, int row, int i) {
		// Until its list arrives a row has no click listener, and clicking it would open no
		// dialog.
		waitFor(() -> a.findViewById(row).hasOnClickListeners());
		a.findViewById(row).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(i);
	}

	static void type(FinanceActivity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/** Taps submit and returns the message shown. */
	static String submit(FinanceActivity a) {
		a.findViewById(R.id.next).performClick();
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void eachCheckShowsItsMessageThenTheApplicationIsStored() {
		FinanceActivity a = Robolectric.setupActivity(FinanceActivity.class);
		assertEquals("请选择贷款用途", submit(a));
		pick(a, R.id.layout1, 1);
		assertEquals("装修贷款", ((TextView) a.findViewById(R.id.CreditUseName)).getText().toString());
		assertEquals("请填写贷款金额", submit(a));
		type(a, R.id.CreditAmount, "30");
		assertEquals("请选择贷款城市", submit(a));
		pick(a, R.id.layout3, 0);
		// The city is read back from the screen rather than fixed, and later compared with the
		// stored record.
		String city = ((TextView) a.findViewById(R.id.CityName)).getText().toString();
		assertEquals("请填写借款人姓名", submit(a));
		type(a, R.id.RealName, "张三");
		// A 7-digit mobile number fails the check; the 11-digit one below passes.
		type(a, R.id.Mobile, "1390000");
		assertEquals("请填写借款人手机号码", submit(a));
		type(a, R.id.Mobile, "13900000002");
		// A recommender number is optional, but when given it must pass a check; once cleared, the
		// form is accepted.
		type(a, R.id.RecommendMobile, "12");
		assertEquals("请填写推荐人手机号码", submit(a));
		type(a, R.id.RecommendMobile, "");
		a.findViewById(R.id.next).performClick();
		// Success finishes the activity instead of showing a message, and the last stored loan
		// record is the one just sent.
		waitFor(a::isFinishing);
		List<Map<String, Object>> loans = server.records("loan");
		Map<String, Object> loan = loans.get(loans.size() - 1);
		assertEquals("张三", loan.get("RealName"));
		assertEquals("装修贷款", loan.get("CreditUseName"));
		assertEquals(city, loan.get("CityName"));
	}
}
