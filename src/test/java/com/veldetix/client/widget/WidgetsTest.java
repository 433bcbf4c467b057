package com.veldetix.client.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.veldetix.client.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
	private final Activity activity = Robolectric.setupActivity(Activity.class);

	/** Code sets clamp and stay silent (the filter panels set them from inside the listener); a drag notifies. */
	@Test
	public void rangeSeekBarClampsSilentlyAndNotifiesOnDrag() {
		final List<String> calls = new ArrayList<String>();
		RangeSeekBar<Integer> bar = new RangeSeekBar<Integer>(0, 10000, activity);
		new FrameLayout(activity).addView(bar);
		bar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Integer>() {
			@Override
			public void onRangeSeekBarValuesChanged(RangeSeekBar<?> b, Integer min, Integer max) {
				calls.add(min + "-" + max);
			}
		});
		bar.setSelectedMinValue(3000);
		bar.setSelectedMaxValue(20000);
		assertEquals(0, calls.size());
		bar.measure(View.MeasureSpec.makeMeasureSpec(1032, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY));
		bar.layout(0, 0, 1032, 40);
		// the track runs from x=16 to x=1016; a press at the middle takes the nearer (min) thumb
		bar.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 516, 20, 0));
		// the max thumb sits clamped at the end, which reads as "no upper bound" (0)
		assertEquals(Arrays.asList("5000-0"), calls);
		bar.setSelectedMaxValue(4000); // below the min thumb (5000): held at it
		bar.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 216, 20, 0));
		assertEquals(Arrays.asList("5000-0", "2000-5000"), calls);
	}

	/** A tap reports the picture's index in the caller's list; a null list shows nothing. */
	@Test
	public void imageCycleViewReportsTheRealIndex() {
		ImageCycleView view = new ImageCycleView(activity, null);
		final int[] tapped = { -1 };
		view.setImageResources(new ArrayList<String>(Arrays.asList("http://127.0.0.1:1/a.png",
				"http://127.0.0.1:1/b.png", "http://127.0.0.1:1/c.png")), new ImageCycleView.ImageCycleViewListener() {
					@Override
					public void onImageClick(int position, View imageView) {
						tapped[0] = position;
					}
				});
		TextView counter = (TextView) view.findViewById(R.id.cycle_text);
		assertEquals("1/3", counter.getText().toString());
		CustomViewPager pager = (CustomViewPager) view.findViewById(R.id.cycle_pager);
		pager.setCurrentItem(2);
		assertEquals("3/3", counter.getText().toString());
		((View) pager.getAdapter().instantiateItem(pager, 2)).performClick();
		assertEquals(2, tapped[0]);
		view.setImageResources(null, null);
		assertEquals(null, pager.getAdapter());
		assertEquals(View.GONE, counter.getVisibility());
	}
}
