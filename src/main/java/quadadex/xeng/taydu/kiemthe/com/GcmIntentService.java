/*
 * Runs on a worker thread for each wakefully started push intent. It reads the message type and
 * the numeric "type" extra, and turns types 1 to 3 into notifications. Type 1 is built
 * synchronously with the bundled icon. Types 2 and 3 hand the bundle's URLs and texts to
 * RemotePictureNotification, which downloads the images before posting. Type 3 also opens the
 * launcher activity of the package named in the extras. onHandleIntent finishes by releasing the
 * wake lock that GcmBroadcastReceiver took.
 */
package quadadex.xeng.taydu.kiemthe.com;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;
import java.io.InputStream;

public class GcmIntentService extends IntentService {
	/**
	 * Fixed id used by type 1, so a new type 1 notification replaces the previous one.
	 */
	public static final int NOTIFICATION_ID = 1;

	private static final String TAG = "CPN_NGU";

	public GcmIntentService(String name) {
		super(name);
	}

	/**
	 * The system creates the service through this no-argument constructor; the string passed up
	 * only names the worker thread.
	 */
	public GcmIntentService() {
		super("YOUR_GCM_SENDER_ID");
		Log.i(TAG, "Creating intent service");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Bundle extras = intent.getExtras();
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
		String messageType = gcm.getMessageType(intent);

		if (!extras.isEmpty()) { // has effect of unparcelling Bundle
			if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR
					.equals(messageType)) {
				// noop
			} else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED
					.equals(messageType)) {
				// noop
			} else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE
					.equals(messageType)) {

				// The "type" extra arrives as a string, e.g. "2" selects showNotification2; any
				// value other than 1, 2 or 3 falls through the switch and posts nothing.
				int type = Integer.parseInt(extras.getString("type"));

				switch (type) {
				case 1:
					Log.i(TAG, "Sending notification type 1");
					try {
						showNotification1(extras);
					} catch (IOException e) {
						e.printStackTrace();
					}
					break;
				case 2:
					Log.i(TAG, "Sending notification type 2");
					showNotification2(extras);
					break;
				case 3:
					Log.i(TAG, "Sending notification type 3");
					showNotification3(extras);
					break;
				}
			}

		}
		// Releases the wake lock acquired by startWakefulService in GcmBroadcastReceiver; it must
		// run once for each delivered intent.
		GcmBroadcastReceiver.completeWakefulIntent(intent);
	}

	/**
	 * Posts a picture notification whose tap opens adUrl, because pendingIntent is left null and
	 * RemotePictureNotification then builds a view intent from adUrl.
	 */
	private void showNotification2(Bundle bundle) {
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		RemotePictureNotification notification = new RemotePictureNotification(this,
				mNotificationManager);
		notification.adUrl = bundle.getString("adUrl");
		notification.bigIconUrl = bundle.getString("bigIconUrl");
		notification.bigImageUrl = bundle.getString("bigImageUrl");
		notification.title = bundle.getString("title");
		notification.content = bundle.getString("content");
		// The empty tag together with the default id 0 makes any later type 2 or 3 notification
		// replace this one.
		notification.tag = "";
		notification.execute("");
	}

	/**
	 * Builds a picture notification whose tap starts the launcher activity of packageName, which
	 * is the extra GcmBroadcastReceiver wrote and so names this app.
	 */
	private void showNotification3(Bundle bundle) {
		String packageName = bundle.getString("packageName");
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		try {			
			PackageManager manager = getPackageManager();
			
			Intent i = manager.getLaunchIntentForPackage(packageName);
			i.addCategory(Intent.CATEGORY_LAUNCHER);
			PendingIntent contentIntent = PendingIntent.getActivity(this, 0, i,
					0);
			
			Log.i(TAG, "Launching activity " + packageName);
			
			RemotePictureNotification notification = new RemotePictureNotification(this, mNotificationManager);
			notification.adUrl = bundle.getString("adUrl");
			notification.bigIconUrl = bundle.getString("bigIconUrl");
			notification.bigImageUrl = bundle.getString("bigImageUrl");
			notification.title = bundle.getString("title");
			notification.content = bundle.getString("content");
			notification.tag = "";
			notification.pendingIntent = contentIntent;
			notification.ticker = bundle.getString("ticker");
			notification.execute("");

		} catch (Exception ex) {
			// Any exception while building the launch intent or notification is logged, and no
			// notification is posted.
			ex.printStackTrace();
			Log.e(TAG, "Error launching intent");
		}
	}

	/**
	 * Builds and posts the type 1 notification on the worker thread: the large icon comes from the
	 * bundled icon114.png asset, the full content is shown as big text, and a tap opens adUrl. An
	 * IOException from opening the asset propagates to onHandleIntent, which prints it.
	 */
	private void showNotification1(Bundle bundle) throws IOException {

        String ticker = bundle.getString("ticker");
        String title = bundle.getString("title");
        String msg = bundle.getString("content");
        String adUrl = bundle.getString("adUrl");

        InputStream iconStream = this.getAssets().open("icon114.png");
        Bitmap icon = BitmapFactory.decodeStream(iconStream);
        iconStream.close();

        NotificationManager mNotificationManager = (NotificationManager) this
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Go to some screen specified by the notification
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
                this).setContentTitle(title).setTicker(ticker)
                .setLargeIcon(icon)
                .setSmallIcon(R.drawable.abc_action_bar_item_background_material)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
                .setContentText(msg);

        Intent resultIntent = new Intent(Intent.ACTION_VIEW);
        resultIntent.setData(Uri.parse(adUrl));
        // NEW_TASK is needed because the activity is started from a service context rather than an
        // activity.
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                resultIntent, 0);
        mBuilder.setContentIntent(pendingIntent);

        Notification note = mBuilder.build();
        // OR-ing adds default vibration and sound without clearing any other default bits.
        note.defaults |= Notification.DEFAULT_VIBRATE;
        note.defaults |= Notification.DEFAULT_SOUND;
        mNotificationManager.notify(NOTIFICATION_ID, note);
        
        Log.i("GCM", "end roi nhe");

	}
}
