/*
 * Stand-in for Play services' analytics campaign receiver, which no registry here serves: it logs
 * the install referrer that it gets and sends nothing.
 */
package com.google.android.gms.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class CampaignTrackingReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d("CampaignTracking", "referrer: " + intent.getStringExtra("referrer"));
	}
}
