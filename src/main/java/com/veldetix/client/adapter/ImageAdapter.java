/*
 * Feeds a grid with square image cells, one per URL, and lets the shared ImageLoader fetch and
 * show each picture. Cells are created once and then reused by the grid; only the URL changes per
 * position.
 */
package com.veldetix.client.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * A grid of images by URL, e.g. the photos of a comment.
 */
public class ImageAdapter extends BaseAdapter {
	private String[] urls;
	private Context context;

	public ImageAdapter(String[] urls, Context context) {
		this.urls = urls;
		this.context = context;
	}

	@Override
	public int getCount() {
		return urls.length;
	}

	@Override
	public Object getItem(int position) {
		return urls[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView image = (ImageView) convertView;
		// A new cell gets fixed 80dp sides, e.g. 160 px at density 2.0; CENTER_CROP fills that
		// square and cuts off the overflow.
		if (image == null) {
			image = new ImageView(context);
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			int size = (int) (80 * context.getResources().getDisplayMetrics().density);
			image.setLayoutParams(new AbsListView.LayoutParams(size, size));
		}
		// Requires ImageLoader to have been initialised, as MyApplication.onCreate does.
		ImageLoader.getInstance().displayImage(urls[position], image);
		return image;
	}
}
