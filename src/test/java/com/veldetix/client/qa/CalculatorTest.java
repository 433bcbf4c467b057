/*
 * Exercises the mortgage and tax calculator screens, whose inputs sit on view-pager fragment pages
 * found by their adapter tags. Rows are filled through the dialogs they open: type writes into the
 * number dialog and confirms it, and pick chooses an item in a list dialog. Results are read back
 * as formatted text ending in 元. Two tests recreate the activity first, showing that the pages
 * still work after their fragments are rebuilt. Each calculator's type tab starts the other
 * calculator.
 */
package com.veldetix.client.qa;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.veldetix.client.AppTestBase;
import com.veldetix.client.CalculateHousing;
import com.veldetix.client.CalculateTaxation;
import com.veldetix.client.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class CalculatorTest extends AppTestBase {

	/** The view of pager page i. */
	static View page(FragmentActivity a, int i) {
		// This is the tag FragmentPagerAdapter gives each page's fragment, built from the pager id
		// and the position; a page that has not been created yet would give null here.
		return a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.calculator_vpager + ":" + i).getView();
	}

	static String text(View page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	/** Taps a row and types into its number dialog. */
	static void type(View page, int row, String value) {
		page.findViewById(row).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(d).getView()).setText(value);
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the queued main-looper work so that the value from the dialog is on the page before
		// the next step reads it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps a row and picks item i of its list dialog. */
	static void pick(View page, int row, int i) {
		page.findViewById(row).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(i);
	}

	@Test
	public void mortgageTabsComputeAndSwitchToTax() {
		CalculateHousing a = Robolectric.setupActivity(CalculateHousing.class);
		View com = page(a, 0);
		// Page 0 hides row re1, so its amount goes in re2.
		assertEquals(View.GONE, com.findViewById(R.id.calculator_re1).getVisibility());
		type(com, R.id.calculator_re2, "100");
		com.findViewById(R.id.start_calculation).performClick();
		// jtv3 equals jtv1 minus 1000000 (1671328.25 − 671328.25), so the 100 typed counts in
		// units of 10000 元.
		assertEquals("1671328.25元", text(com, R.id.calculator_jtv1));
		assertEquals("6963.87元", text(com, R.id.calculator_jtv2));
		assertEquals("671328.25元", text(com, R.id.calculator_jtv3));

		// calculator_text3 switches the pager to page 2, where re1 and re2 each take an amount.
		a.findViewById(R.id.calculator_text3).performClick();
		View mix = page(a, 2);
		type(mix, R.id.calculator_re1, "50");
		type(mix, R.id.calculator_re2, "50");
		// Item 1 of re4 changes the repayment mode: the label becomes first-month payment and the
		// dj row gets a value.
		pick(mix, R.id.calculator_re4, 1);
		mix.findViewById(R.id.start_calculation).performClick();
		assertEquals("首月还款: ", text(mix, R.id.calculator_change_sy));
		// Here too jtv1 minus jtv3 is 1000000, the sum of the two amounts of 50.
		assertEquals("1471958.33元", text(mix, R.id.calculator_jtv1));
		assertEquals("8083.33元", text(mix, R.id.calculator_jtv2));
		assertEquals("471958.33元", text(mix, R.id.calculator_jtv3));
		assertEquals("16.32元", text(mix, R.id.calculator_dj));

		// type2 opens the tax calculator.
		a.findViewById(R.id.type2).performClick();
		assertEquals(CalculateTaxation.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void providentRatesModesAndEqualPrincipal() {
		// the screen turns first: the system re-creates the pages, which work as before
		CalculateHousing a = Robolectric.buildActivity(CalculateHousing.class).setup().recreate().get();
		View gjj = page(a, 1);
		gjj.findViewById(R.id.start_calculation).performClick();
		// Calculating with no amount only shows a toast.
		assertEquals("请输入贷款金额", ShadowToast.getTextOfLatestToast());
		type(gjj, R.id.calculator_re1, "12");
		pick(gjj, R.id.calculator_re3, 0);
		pick(gjj, R.id.calculator_re4, 1);
		pick(gjj, R.id.calculator_re5, 2);
		gjj.findViewById(R.id.start_calculation).performClick();
		// In the mode picked through re4, dj turns visible on this page as well.
		assertEquals(View.VISIBLE, gjj.findViewById(R.id.calculator_dj).getVisibility());
		assertEquals("121478.75元", text(gjj, R.id.calculator_jtv1));
		assertEquals("10227.50元", text(gjj, R.id.calculator_jtv2));
		assertEquals("18.96元", text(gjj, R.id.calculator_dj));
	}

	@Test
	public void taxPagesComputeAndSwitchToMortgage() {
		// the screen turns first: the system re-creates the pages, which work as before
		CalculateTaxation a = Robolectric.buildActivity(CalculateTaxation.class).setup().recreate().get();
		View d = page(a, 0);
		type(d, R.id.calculator_re1, "100");
		type(d, R.id.calculator_re2, "100");
		d.findViewById(R.id.start_calculation).performClick();
		// 100 and 100 give deed tax 15000 (1.5% of 1000000) and stamp duty 500 (0.05%), and the
		// total is their sum.
		assertEquals("15000.00元", text(d, R.id.tax_deed));
		assertEquals("500.00元", text(d, R.id.tax_stamp));
		assertEquals("15500.00元", text(d, R.id.tax_total));

		a.findViewById(R.id.calculator_text2).performClick();
		View f = page(a, 1);
		type(f, R.id.calculator_re1, "200");
		type(f, R.id.calculator_re2, "80");
		f.findViewById(R.id.start_calculation).performClick();
		// On page 1, with 200 and 80, the income tax is 20000 out of a total of 40000.
		assertEquals("20000.00元", text(f, R.id.tax_income));
		assertEquals("40000.00元", text(f, R.id.tax_total));
		pick(f, R.id.calculator_re3, 1);
		f.findViewById(R.id.start_calculation).performClick();
		// Item 1 of re3 zeroes the income tax, and the total drops by exactly that 20000.
		assertEquals("0.00元", text(f, R.id.tax_income));
		assertEquals("20000.00元", text(f, R.id.tax_total));

		a.findViewById(R.id.type1).performClick();
		assertEquals(CalculateHousing.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void deedTaxBandsAndRequiredFields() {
		CalculateTaxation a = Robolectric.setupActivity(CalculateTaxation.class);
		View d = page(a, 0);
		d.findViewById(R.id.start_calculation).performClick();
		// The required fields are checked in order: price first, then area.
		assertEquals("请输入房屋总价", ShadowToast.getTextOfLatestToast());
		type(d, R.id.calculator_re1, "100");
		d.findViewById(R.id.start_calculation).performClick();
		assertEquals("请输入房屋面积", ShadowToast.getTextOfLatestToast());
		// With the price of 100 (1000000 元), an area of 90 gives 10000 (1%), 145 gives 30000 (3%),
		// and the earlier 100 gave 15000 (1.5%).
		String[][] bands = { { "90", "10000.00元" }, { "145", "30000.00元" } };
		for (String[] b : bands) {
			type(d, R.id.calculator_re2, b[0]);
			d.findViewById(R.id.start_calculation).performClick();
			assertEquals(b[1], text(d, R.id.tax_deed));
		}
	}
}
