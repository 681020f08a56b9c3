/*
 * Stand-in for the ad-tracking SDK's AppBoostTracking, which no registry here serves: it logs the
 * install tracking and sends nothing.
 */
package vn.appboost.tracking;

import android.content.Context;
import android.util.Log;

public class AppBoostTracking {
	private static AppBoostTracking instance;

	public static synchronized AppBoostTracking getInstance(Context context) {
		if (instance == null) {
			instance = new AppBoostTracking();
		}
		return instance;
	}

	public void sendTracking() {
		Log.d("AppBoostTracking", "install tracking, sent nowhere");
	}
}
