// Stand-in for the Baidu location SDK (a device, not rebuilt): hands its listeners, on the main thread,
// the device's last known location from Android's LocationManager, or a fix of type TypeServerError
// when none is known.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final Context context;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	public LocationClient(Context context) {
		this.context = context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public boolean isStarted() {
		return started;
	}

	public void start() {
		started = true;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!started) {
					return;
				}
				BDLocation bd = lastKnown();
				for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
					l.onReceiveLocation(bd);
				}
			}
		});
	}

	public void stop() {
		started = false;
	}

	private BDLocation lastKnown() {
		BDLocation bd = new BDLocation();
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		String[] providers = option.openGps
				? new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER }
				: new String[] { LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER };
		for (String p : providers) {
			Location l = null;
			try {
				l = lm.getLastKnownLocation(p);
			} catch (SecurityException | IllegalArgumentException e) {
				// no such provider, or no permission: try the next one
			}
			if (l != null) {
				bd.setLocType(BDLocation.TypeGpsLocation);
				bd.setLatitude(l.getLatitude());
				bd.setLongitude(l.getLongitude());
				break;
			}
		}
		return bd;
	}
}
