/*
 * Hands all touch handling to a PhotoViewAttacher. It re-fits the picture whenever the drawable or
 * the view's size changes, which also resets any zoom.
 */
package com.veldetix.client.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 可缩放的网络图片（大图浏览用），手势由PhotoViewAttacher处理
 */
public class PhotoView extends ImageView {
	private PhotoViewAttacher mAttacher;

	public PhotoView(Context context) {
		super(context);
		mAttacher = new PhotoViewAttacher(this);
	}

	public void setImageUrl(String url) {
		ImageLoader.getInstance().displayImage(url, this);
	}

	public void setOnPhotoTapListener(PhotoViewAttacher.OnPhotoTapListener listener) {
		mAttacher.setOnPhotoTapListener(listener);
	}

	public void clearZoom() {
		mAttacher.clearZoom();
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// mAttacher is assigned only after super() returns, so a drawable set during construction
		// skips the re-fit.
		if (mAttacher != null) {
			mAttacher.update();
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mAttacher.update();
	}
}
