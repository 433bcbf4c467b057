/*
 * Shows network images in a pager, with a label holding an optional caption and a page counter.
 * Both show() and the pager's page-change listener refresh that label through showText. showText
 * reads the adapter's count and the shared mCaptions field. Public callers pass only URLs and a
 * click listener; subclasses also pass captions through show().
 */
package com.veldetix.client.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.veldetix.client.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片轮播：每页一张网络图片，右下角显示“第几张/共几张”（ImageCycleView2还显示说明）。
 * 点击图片回调该图在列表中的序号；列表为null时什么也不显示。
 */
public class ImageCycleView extends FrameLayout {
	private ViewPager mPager;
	private TextView mText;
	/**
	 * Captions in the same order as the URLs, or null for the counter alone. It is assigned before
	 * the adapter is replaced, so the first showText already reads the new list.
	 */
	private List<String> mCaptions;

	public ImageCycleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.image_cycle_view, this);
		mPager = (ViewPager) findViewById(R.id.cycle_pager);
		mText = (TextView) findViewById(R.id.cycle_text);
		mPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showText(position);
			}
		});
	}

	public void setImageResources(ArrayList<String> urls, ImageCycleViewListener listener) {
		show(urls, null, listener);
	}

	/**
	 * Captions, when given, must be at least as long as urls, or showText throws on a later page.
	 * Each page's ImageView is built on demand and removed again in destroyItem.
	 */
	protected void show(final List<String> urls, List<String> captions,
			final ImageCycleViewListener listener) {
		mCaptions = captions;
		mPager.setAdapter(urls == null ? null : new PagerAdapter() {
			@Override
			public int getCount() {
				return urls.size();
			}

			@Override
			public Object instantiateItem(ViewGroup container, final int position) {
				final ImageView imageView = new ImageView(getContext());
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				ImageLoader.getInstance().displayImage(urls.get(position), imageView);
				imageView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The listener is called without a null check, so a non-null url list
						// needs a non-null listener.
						listener.onImageClick(position, imageView);
					}
				});
				container.addView(imageView);
				return imageView;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}
		});
		// Sets the label for page 0 right away, or hides it when there is no adapter or no page.
		showText(0);
	}

	private void showText(int position) {
		PagerAdapter adapter = mPager.getAdapter();
		if (adapter == null || adapter.getCount() == 0) {
			mText.setVisibility(View.GONE);
			return;
		}
		mText.setVisibility(View.VISIBLE);
		// With caption A on position 1 of 3 this gives "A  2/3"; without captions it gives just
		// "2/3".
		mText.setText((mCaptions == null ? "" : mCaptions.get(position) + "  ")
				+ (position + 1) + "/" + adapter.getCount());
	}

	/**
	 * 轮播点击监听
	 */
	public interface ImageCycleViewListener {
		/**
		 * @param position 图片在列表中的序号
		 * @param imageView 被点击的图片
		 */
		public void onImageClick(int position, View imageView);
	}
}
