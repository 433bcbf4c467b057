/*
 * Runs once per process before any activity, giving the global ImageLoader its default
 * configuration and creating the LocationService that activities reach through this Application
 * object.
 */
package com.veldetix.client.http;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.veldetix.client.untils.LocationService;

/**
 * 类描述：应用入口，初始化图片加载和定位服务
 *
 */
public class MyApplication extends Application {
	public LocationService locationService;

	@Override
	public void onCreate() {
		super.onCreate();
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		locationService = new LocationService(getApplicationContext());
	}
}
