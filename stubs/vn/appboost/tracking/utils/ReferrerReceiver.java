/*
 * Stand-in for the ad-tracking SDK's install referrer receiver, which no registry here serves: it
 * logs the referrer that it gets and sends nothing.
 */
package vn.appboost.tracking.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class ReferrerReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d("AppBoostTracking", "referrer: " + intent.getStringExtra("referrer"));
	}
}
