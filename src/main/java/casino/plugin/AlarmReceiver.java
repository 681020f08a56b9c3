/*
 * Turns a scheduled alarm broadcast into a high-priority notification that shows the alarm
 * message. A notification is posted only while PluginActivity.gameActive is false; otherwise the
 * alarm is only logged. Tapping the notification opens PluginActivity through a pending intent
 * keyed by the alarm type.
 */
package casino.plugin;

import abc.abc.abc.R;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class AlarmReceiver extends BroadcastReceiver {

	public AlarmReceiver() {
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		
		SimpleDateFormat df = new SimpleDateFormat("EEE, d MMM yyyy, HH:mm:ss");
		String date = df.format(Calendar.getInstance().getTime());

		Bundle bundle = intent.getExtras();
		// The type and message are the extras that AlarmService puts on the intent. The type falls
		// back to -1 when the extra is absent.
		int type = bundle.getInt(AlarmService.TAG_TYPE, -1);
		String msg = bundle.getString(AlarmService.TAG_MESSAGE);

		Log.e("Casino", "get alarm type = " + type + " at " + date);
		
		if(PluginActivity.gameActive == false){
			NotificationManager mNotificationManager;
			try {
				mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				Intent resultIntent = new Intent(context, PluginActivity.class);
				// The alarm type is the request code, so each type gets its own pending intent.
				// FLAG_UPDATE_CURRENT reuses an existing one for that type and refreshes its
				// extras.
				PendingIntent notificationIntent = PendingIntent.getActivity(context, type, resultIntent,PendingIntent.FLAG_UPDATE_CURRENT);
		
				NotificationCompat.Builder mBuilder= new NotificationCompat.Builder(context)
						.setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
						.setSmallIcon(R.drawable.ic_launcher)
						.setContentTitle("Di\u00e1\u00bb\u2021t Th\u00e1\u00ba\u00a7n")
						.setContentText(msg)
						.setAutoCancel(true)
						.setPriority(Notification.PRIORITY_HIGH)
						.setContentIntent(notificationIntent);
		
				Notification mNotification = mBuilder.build();
		
				// DEFAULT_ALL adds the default sound, vibration and lights to the notification.
				mNotification.defaults = Notification.DEFAULT_ALL;
		
				// The id is fixed at 1, so a new alarm replaces any notification of this app still
				// on screen instead of adding another.
				mNotificationManager.notify(1, mNotification);
			} catch (Exception e) {
				// Any failure while building or posting the notification is only logged, so
				// nothing propagates out of onReceive from this block.
				Log.e("Casino", "bundle nulll");
			}
		}else{
			Log.e("Casino", "dang trong game, cancel notification");
		}
		
	}
}
