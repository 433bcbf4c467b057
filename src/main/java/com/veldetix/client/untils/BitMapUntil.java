/*
 * Shows a full-screen image pager over the current Activity. The constructor stores a Context,
 * which must be an Activity, and the URL list. zoomImageFromThumb then looks up the overlay views
 * by id, fills a HackyViewPager with SamplePagerAdapter pages, jumps to the chosen image and makes
 * the overlay visible. A counter such as "3/7" follows the current page. Tapping the overlay, the
 * back icon or a photo hides the overlay again. The adapter reads the pager and overlay fields of
 * the enclosing instance, so its tap handling depends on zoomImageFromThumb having set them first.
 */
package com.veldetix.client.untils;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.veldetix.client.R;
import com.veldetix.client.widget.HackyViewPager;
import com.veldetix.client.widget.PhotoView;
import com.veldetix.client.widget.PhotoViewAttacher;

import java.util.ArrayList;

public class BitMapUntil {

	private Context mContext;
	ArrayList<String> imageUrls;
	float startScale, startScaleFinal;
	HackyViewPager viewPager;
	LinearLayout big_tp_layout;
	ImageView back2_action;
	TextView text2;

	public BitMapUntil(Context mContext, ArrayList<String> imageUrls) {

		this.mContext = mContext;
		this.imageUrls = imageUrls;

	}

	/**
	 * position is zero-based and must be a valid index into imageUrls. Each call installs a new
	 * adapter and replaces all listeners, so repeated calls do not stack handlers.
	 */
	public void zoomImageFromThumb(View thumbView, int position) {

		// The casts require mContext to be an Activity whose current layout holds these ids; any
		// other Context makes the cast throw ClassCastException.
		big_tp_layout = (LinearLayout) ((Activity) mContext)
				.findViewById(R.id.big_tp_layout);

		back2_action = (ImageView) ((Activity) mContext)
				.findViewById(R.id.back2_action);

		text2 = (TextView) ((Activity) mContext).findViewById(R.id.text2);

		// The counter is one-based: position 2 with seven URLs shows "3/7".
		text2.setText((position + 1) + "/" + imageUrls.size());

		viewPager = (HackyViewPager) ((Activity) mContext)
				.findViewById(R.id.expanded_image);

		viewPager.setAdapter(new SamplePagerAdapter(imageUrls, mContext));

		// Selecting the item must come after setAdapter, because the pager has no pages to select
		// before it.
		viewPager.setCurrentItem(position);

		big_tp_layout.setVisibility(View.VISIBLE);

		big_tp_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				viewPager.clearAnimation();
				big_tp_layout.setVisibility(View.GONE);
			}

		});

		back2_action.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				viewPager.clearAnimation();
				big_tp_layout.setVisibility(View.GONE);
			}

		});

		// Keeps the counter in step with swipes, using the same one-based format as above.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				text2.setText((position + 1) + "/" + imageUrls.size());
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

		});
	}

	public class SamplePagerAdapter extends PagerAdapter {

		private ArrayList<String> urls;
		private Context mContext;

		public SamplePagerAdapter(ArrayList<String> imageUrls, Context context) {
			urls = imageUrls;
			mContext = context;
		}

		@Override
		public int getCount() {
			// A null URL list yields zero pages instead of failing.
			return urls == null ? 0 : urls.size();
		}

		@Override
		public View instantiateItem(ViewGroup container, final int position) {
			final PhotoView photoView = new PhotoView(container.getContext());

			photoView.setImageUrl(urls.get(position));

			container.addView(photoView, ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT);

			photoView
					.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
						@Override
						public void onPhotoTap(View view,
								float x,
								float y) {
							// The zoom is reset first, and the overlay is then hidden from the
							// AnimatorSet's end or cancel callback rather than directly.
							photoView.clearZoom();
							AnimatorSet as = new AnimatorSet();
							as.setInterpolator(new DecelerateInterpolator());
							as.addListener(new AnimatorListenerAdapter() {

								@Override
								public void onAnimationEnd(Animator animation) {
									viewPager.clearAnimation();
									big_tp_layout.setVisibility(View.GONE);
								}

								@Override
								public void onAnimationCancel(Animator animation) {
									viewPager.clearAnimation();
									big_tp_layout.setVisibility(View.GONE);
								}

							});
							as.start();
						}
					});

			return photoView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the PhotoView created in instantiateItem; that view is also the page key,
			// which is why isViewFromObject compares by identity.
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

}
