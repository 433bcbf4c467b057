/*
 * Wraps one Baidu LocationClient so listeners, options and start/stop go through a single object.
 * start and stop check isStarted first, so repeated calls do nothing extra; setLocationOption
 * stops a running client before applying the option and leaves it stopped until start is called
 * again.
 */
package com.veldetix.client.untils;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 类描述：定位服务
 *
 */
public class LocationService {
	private LocationClient client;

	public LocationService(Context context) {
		client = new LocationClient(context);
	}

	public boolean registerListener(BDLocationListener listener) {
		// A null listener is refused, and false tells the caller nothing was registered.
		if (listener == null) {
			return false;
		}
		client.registerLocationListener(listener);
		return true;
	}

	public void unregisterListener(BDLocationListener listener) {
		if (listener != null) {
			client.unRegisterLocationListener(listener);
		}
	}

	public void setLocationOption(LocationClientOption option) {
		if (option != null) {
			if (client.isStarted()) {
				client.stop();
			}
			client.setLocOption(option);
		}
	}

	/** 默认定位参数：打开GPS */
	public LocationClientOption getDefaultLocationClientOption() {
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		return option;
	}

	/** 网络定位参数 */
	public LocationClientOption getOption() {
		// The library's default option, unchanged.
		return new LocationClientOption();
	}

	public void start() {
		if (!client.isStarted()) {
			client.start();
		}
	}

	public void stop() {
		if (client.isStarted()) {
			client.stop();
		}
	}
}
