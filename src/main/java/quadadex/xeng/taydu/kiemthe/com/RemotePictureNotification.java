/*
 * Downloads an optional large icon and big picture in the background, then posts one notification
 * built from the public fields, which callers set before execute. The icon falls back to the
 * bundled icon114.png asset. With a picture the notification uses big-picture style, otherwise
 * plain text with the ticker. A tap uses the caller's pendingIntent, or else a view intent for
 * adUrl. Posting under tag and id means the same pair replaces an earlier notification.
 */
package quadadex.xeng.taydu.kiemthe.com;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import java.io.InputStream;
import java.net.URL;

public class RemotePictureNotification extends AsyncTask<String, Void, String> {
    private static final String TAG = "CPN_NGU";
    /**
     * When left null and adUrl is set, onPostExecute builds a view intent for adUrl instead.
     */
    public PendingIntent pendingIntent = null;
    public String adUrl;
    public String bigIconUrl;
    public String bigImageUrl;
    public String title;
    public String content;
    public String ticker;
    /**
     * tag and id together key the posted notification; callers in GcmIntentService set tag to ""
     * and keep id 0.
     */
    public String tag = "NGU";
    public int id = 0;
    Context context;
    Bitmap bigIcon;
    Bitmap bigImage;
    NotificationManager mNotificationManager;

    public RemotePictureNotification(Context context, NotificationManager mNotificationManager) {
        this.context = context;
        this.mNotificationManager = mNotificationManager;
    }

    @Override
    protected String doInBackground(String... urls) {

        try {
            // URLs of 10 characters or fewer are treated as absent and not fetched.
            if (bigIconUrl != null && bigIconUrl.length() > 10) {
                InputStream icon = (InputStream) new URL(bigIconUrl).getContent();
                bigIcon = BitmapFactory.decodeStream(icon);
                icon.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.i(TAG, "No big icon available, falling back...");
        }

        try {
            // Runs after a skipped or failed icon download, so the asset supplies the large icon
            // when the download gave none.
            if (bigIcon == null) {
                InputStream iconStream = context.getAssets().open("icon114.png");
                bigIcon = BitmapFactory.decodeStream(iconStream);
                iconStream.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (bigImageUrl != null && bigImageUrl.length() > 10) {
                InputStream image = (InputStream) new URL(bigImageUrl).getContent();
                bigImage = BitmapFactory.decodeStream(image);
                image.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.i(TAG, "No big image available, falling back...");
        }

        return "";
    }

    @Override
    protected void onPostExecute(String s) {

        if (bigIcon != null) {

            NotificationCompat.Builder builder = new NotificationCompat.Builder(
                    context)
                    .setSmallIcon(R.drawable.abc_action_bar_item_background_material)
                    .setContentTitle(title).setContentText(content);
            try {
                NotificationCompat.BigPictureStyle style;
                if (bigImage != null) {
                    style = new NotificationCompat.BigPictureStyle();

                    style.setBigContentTitle(title);
                    style.setSummaryText(content);
                    style.bigPicture(bigImage);
                    builder.setStyle(style);
                } else {
                    Log.i(TAG, "Falling back to text style");
                    // Without a picture the builder is rebuilt from scratch, which adds the ticker
                    // that the picture path never sets.
                    builder = new NotificationCompat.Builder(context)
                            .setSmallIcon(
                                    R.drawable.abc_action_bar_item_background_material)
                            .setContentTitle(title).setContentText(content)
                            .setTicker(ticker);
                }
                if (bigIcon != null) {
                    builder.setLargeIcon(bigIcon);
                    Log.i(TAG, "Big icon not found");
                }
                // A caller-supplied pendingIntent takes precedence; with neither it nor adUrl, the
                // content intent is set to null.
                if (pendingIntent == null && adUrl != null) {
                    // use default pending intent
                    Intent resultIntent = new Intent(Intent.ACTION_VIEW);
                    resultIntent.setData(Uri.parse(adUrl));
                    resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    PendingIntent contentIntent = PendingIntent.getActivity(context,
                            0, resultIntent, 0);
                    builder.setContentIntent(contentIntent);
                    Log.i(TAG, "Pending intent created");
                } else {
                    builder.setContentIntent(pendingIntent);
                    Log.i(TAG, "Using existed pending intent");
                }

                Notification note = builder.build();
                note.defaults |= Notification.DEFAULT_VIBRATE;
                note.defaults |= Notification.DEFAULT_SOUND;

                mNotificationManager.notify(tag, id, note);
            } catch (Exception e) {
                // Any exception while building or posting is printed, and the notification is
                // dropped.
                e.printStackTrace();
            }
        }
    }
}
