/*
 * Drives push handling end to end: a RECEIVE broadcast reaches the app's receiver, which starts
 * GcmIntentService. The test builds that service and calls onHandleIntent with the started intent.
 * It then runs the AsyncTask work queued on a paused executor and idles the main looper so the
 * notification gets posted. A local HTTP server returns the app's icon114.png asset for any path,
 * giving picture pushes an image to download.
 */
package quadadex.xeng.taydu.kiemthe.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import casino.plugin.PluginActivity;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPowerManager;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
	private Application app;
	private ShadowNotificationManager notifications;
	private final PausedExecutorService background = new PausedExecutorService();
	private HttpServer server;
	private String base;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
		// AsyncTasks run on this executor only when runAll is called, which push() does after
		// handling the intent.
		ShadowPausedAsyncTask.overrideExecutor(background);

		InputStream in = app.getAssets().open("icon114.png");
		final byte[] picture = in.readAllBytes();
		in.close();
		// Port 0 lets the system choose a free port; base is built from the port it got.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			// Every path gets the same bytes, so the icon URL and the image URL both give the
			// asset picture.
			exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
			exchange.sendResponseHeaders(200, picture.length);
			OutputStream out = exchange.getResponseBody();
			out.write(picture);
			out.close();
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	@After
	public void tearDown() {
		server.stop(0);
		background.shutdown();
	}

	private void broadcast(Intent intent) {
		// The app's package name goes in as the broadcast's category; idling the looper lets the
		// receiver run before the test goes on.
		app.sendOrderedBroadcast(intent.addCategory(app.getPackageName()), null);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Sends the push as the push service does, then runs the service that the receiver started. */
	private void push(Intent message) {
		broadcast(message.setAction("com.google.android.c2dm.intent.RECEIVE"));
		// Robolectric only records a started service, so the test takes the intent the receiver
		// started and calls onHandleIntent itself.
		Intent started = shadowOf(app).getNextStartedService();
		Robolectric.buildService(GcmIntentService.class, started).create().get().onHandleIntent(started);
		// Background work runs first, then the main looper, where AsyncTask results are delivered.
		background.runAll();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private Intent picturePush(String type) {
		return new Intent().putExtra("type", type).putExtra("title", "Jackpot").putExtra("content", "Spin now")
				.putExtra("adUrl", "http://example.com/offer")
				.putExtra("bigIconUrl", base + "icon").putExtra("bigImageUrl", base + "image");
	}

	@Test
	public void registrationIsKeptAndTextPushIsShown() {
		broadcast(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id", "reg-42"));
		assertEquals("reg-42", PluginActivity.regId);
		// Takes away the service the registration broadcast started, so push() later gets the one
		// started by the RECEIVE broadcast.
		shadowOf(app).getNextStartedService();

		push(new Intent().putExtra("type", "1").putExtra("title", "Jackpot").putExtra("content", "Spin now")
				.putExtra("ticker", "New bonus").putExtra("adUrl", "http://example.com/offer"));

		Notification note = notifications.getNotification(GcmIntentService.NOTIFICATION_ID);
		assertEquals("Jackpot", note.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("Spin now", note.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals("New bonus", note.tickerText.toString());
		assertNotNull(note.getLargeIcon());
		Intent opens = shadowOf(note.contentIntent).getSavedIntent();
		assertEquals(Intent.ACTION_VIEW, opens.getAction());
		assertEquals("http://example.com/offer", opens.getDataString());
		// The wake lock taken when the service was started is expected to be released once
		// handling ends.
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
	}

	@Test
	public void picturePushesShowDownloadedPictureAndOpenTheirTarget() {
		push(picturePush("2"));
		// Picture pushes are looked up under this tag and id 0 rather than NOTIFICATION_ID; type 2
		// opens adUrl, while type 3 below opens PluginActivity.
		Notification note = notifications.getNotification("", 0);
		assertNotNull(note.getLargeIcon());
		assertNotNull(note.extras.get(Notification.EXTRA_PICTURE));
		assertEquals("Jackpot", note.extras.getCharSequence(Notification.EXTRA_TITLE_BIG).toString());
		assertEquals("Spin now", note.extras.getCharSequence(Notification.EXTRA_SUMMARY_TEXT).toString());
		assertEquals("http://example.com/offer", shadowOf(note.contentIntent).getSavedIntent().getDataString());

		push(picturePush("3"));
		note = notifications.getNotification("", 0);
		assertNotNull(note.extras.get(Notification.EXTRA_PICTURE));
		assertEquals(PluginActivity.class.getName(),
				shadowOf(note.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void nonMessagePushShowsNothingAndReleasesWakeLock() {
		// A message_type other than a plain message is expected to post nothing, yet still release
		// the wake lock.
		push(new Intent().putExtra("message_type", "deleted_messages").putExtra("type", "1"));

		assertEquals(0, notifications.size());
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
	}

	@Test
	public void picturePushWithoutItsIconFallsBackToAssetIcon() {
		// With no icon URL, and below with an icon URL that cannot be read, a large icon is still
		// expected, and the picture still comes from the local server.
		Intent noIcon = picturePush("2");
		noIcon.removeExtra("bigIconUrl");
		push(noIcon);
		assertNotNull(notifications.getNotification("", 0).getLargeIcon());

		push(picturePush("2").putExtra("bigIconUrl", "file:///missing/icon.png"));
		Notification note = notifications.getNotification("", 0);
		assertNotNull(note.getLargeIcon());
		assertNotNull(note.extras.get(Notification.EXTRA_PICTURE));
	}
}
