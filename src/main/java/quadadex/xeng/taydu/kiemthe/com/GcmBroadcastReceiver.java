/*
 * Receives push broadcasts and passes any non-empty registration id to PluginActivity. It then
 * retargets the same intent at GcmIntentService and starts that service wakefully, so a wake lock
 * is held until the service releases it.
 */
package quadadex.xeng.taydu.kiemthe.com;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.util.Log;

import casino.plugin.PluginActivity;

public class GcmBroadcastReceiver extends WakefulBroadcastReceiver {
	private static final String TAG = "CPN_NGU";

	@Override
	public void onReceive(Context context, Intent intent) {
		String regId = intent.getExtras().getString("registration_id");
		if (regId != null && !regId.equals("")) {
			Log.i("GCM", "Receiving regId: " + regId);
			PluginActivity.setId(regId);
		}

		ComponentName comp = new ComponentName(context.getPackageName(),
				GcmIntentService.class.getName());
		// Overwrites any packageName sent in the message, so a type 3 notification in
		// GcmIntentService launches this app's own package.
		intent.putExtra("packageName", context.getApplicationInfo().packageName);
		
		Log.i(TAG, "Starting wakeful service for " + context.getApplicationInfo().packageName);
		
		// Start the service, keeping the device awake while it is launching.
		startWakefulService(context, (intent.setComponent(comp)));
		setResultCode(Activity.RESULT_OK);
	}
}
