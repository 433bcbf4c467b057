/*
 * Both ways of moving between the tax pages end in highlightTab: tapping a label sets the pager
 * item, and the page-change listener recolors the labels. Unlike CalculateHousing, it always opens
 * on page 0 and reads no intent extra. The type1 button closes this screen and opens
 * CalculateHousing with a fade, passing no "item" extra, so that screen opens on its first page.
 */
package com.veldetix.client;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.veldetix.client.fragment.CalculateFragmentD;
import com.veldetix.client.fragment.CalculateFragmentF;

import java.util.ArrayList;
import java.util.List;

/**
 * Tax calculator with two pages in a ViewPager. Tab label i selects page i, so texts and
 * fragments must keep the same order.
 */
public class CalculateTaxation extends FragmentActivity {
	/**
	 * Labels in tab order; highlightTab colors them by index.
	 */
	private List<TextView> texts = new ArrayList<TextView>();
	private ViewPager mPager;// 页卡内容
	/**
	 * Read by position in MyPagerAdapter, so it must be filled before setAdapter.
	 */
	public List<Fragment> fragments = new ArrayList<Fragment>();// Tab页面列表
	private Context context;
	private TextView t1, t2;
	private ImageButton type1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.calculate_taxation);
		context = this;
		// InitTextView must come before InitViewPager, because highlightTab there colors nothing
		// while texts is empty.
		InitTextView();
		InitViewPager();
	}

	/** 点击后退 */
	public void BackAction(View v) {
		finish();
	}

	private void InitTextView() {
		
		t1 = (TextView) findViewById(R.id.calculator_text1);
		t2 = (TextView) findViewById(R.id.calculator_text2);
		texts.add(t1);
		texts.add(t2);
		
		t1.setOnClickListener(new MyOnClickListener(0));
		t2.setOnClickListener(new MyOnClickListener(1));
		
		type1=(ImageButton) findViewById(R.id.type1);
		type1.setOnClickListener(new View.OnClickListener() {
			
			
			public void onClick(View arg0) {
				// Finishing before starting means the two calculators replace each other instead
				// of stacking.
				finish();
				startActivity(new Intent(getApplicationContext(),CalculateHousing.class));
				// The fade applies to the switch just started, so it must follow startActivity.
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
		
	}

	/** 初始化ViewPager */
	private void InitViewPager() {
		mPager = (ViewPager) findViewById(R.id.calculator_vpager);
		// 创建Fragment对象
		CalculateFragmentD fr1 = new CalculateFragmentD(context);
		CalculateFragmentF fr2 = new CalculateFragmentF(context);
		fragments.add(fr1);
		fragments.add(fr2);
		mPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
		// With two pages and a limit of 2, the other page is always kept, so both fragments stay
		// loaded.
		mPager.setOffscreenPageLimit(2);
		mPager.setCurrentItem(0);
		// Registered after setCurrentItem(0), so the start page is highlighted by the explicit
		// call below.
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());
		highlightTab(0);
	}

	// 顶部标签颜色伴随切换改变
	public void highlightTab(int selected) {
		// Each label gets one of two colors, and only the label whose index equals selected gets
		// the first.
		for (int i = 0; i < texts.size(); i++) {
			if (selected == i) {
				texts.get(i).setTextColor(Color.parseColor("#F44336"));
			} else {
				texts.get(i).setTextColor(Color.parseColor("#A9A9AA"));
			}
		}
	}

	/** 页卡切换监听 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageSelected(int position) {
			// Positions 0 and 1 give the same result as highlightTab(position); any other position
			// leaves the colors unchanged.
			switch (position) {
			case 0:
				highlightTab(0);
				break;
			case 1:
				highlightTab(1);
				break;
			}
		}
	}

	/** 顶部标签点击监听 */
	public class MyOnClickListener implements View.OnClickListener {
		private int index = 0;// 页卡位置

		public MyOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			// Only moves the pager; the recolor then comes from onPageSelected.
			mPager.setCurrentItem(index);
		}
	}

	/** 为ViewPager增加适配器，以ArrayList<Fragment>作为数据源 */
	public class MyPagerAdapter extends FragmentPagerAdapter {
		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Returns the instances built in InitViewPager; FragmentPagerAdapter asks for one only
			// when that page's fragment is not already attached.
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}
	}
}
