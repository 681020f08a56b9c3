/*
 * Exercises AlarmService through Robolectric's alarm manager shadow. Each test schedules alarms
 * with setAlarm and finds them again by the type extra on their pending intents. It then checks
 * the trigger moment on a GMT+7 calendar, the intent's receiver and message, and the notification
 * that firing the alarm posts. setUp moves the default zone to GMT-5 and some tests change the
 * default locale, so tearDown restores both; expected days come from GMT+7 calendars, not from the
 * phone's zone.
 */
package casino.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class AlarmTest {
	private static final TimeZone GMT7 = TimeZone.getTimeZone("GMT+7");

	/**
	 * Captured when the test object is built, before setUp changes these process-wide defaults, so
	 * tearDown can put them back for later tests.
	 */
	private final TimeZone phoneZone = TimeZone.getDefault();
	private final Locale phoneLocale = Locale.getDefault();
	private Application app;
	private AlarmService service;
	private ShadowAlarmManager alarms;

	@Before
	public void setUp() {
		// The phone's own zone is far from GMT+7, so that its day is often another one.
		TimeZone.setDefault(TimeZone.getTimeZone("GMT-5"));
		app = RuntimeEnvironment.getApplication();
		service = new AlarmService(app);
		alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
	}

	@After
	public void tearDown() {
		TimeZone.setDefault(phoneZone);
		Locale.setDefault(phoneLocale);
	}

	/**
	 * Gives the first scheduled alarm whose pending intent carries this TAG_TYPE extra, or null;
	 * an intent without the extra reads as -1, which matches no type used here.
	 */
	private ScheduledAlarm alarmOfType(int type) {
		for (ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
			if (shadowOf(alarm.operation).getSavedIntent().getIntExtra(AlarmService.TAG_TYPE, -1) == type) {
				return alarm;
			}
		}
		return null;
	}

	/**
	 * Idling the main looper lets AlarmReceiver run before the lookup; the result is the
	 * notification posted with id 1 and no tag, or null.
	 */
	private Notification deliver(ScheduledAlarm alarm) throws Exception {
		alarm.operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
	}

	@Test
	public void alarmForLaterTodayIsScheduledAndShownAsNotification() throws Exception {
		// Day 0 at 23:59:59 is expected to land later today: that is the last second of the GMT+7
		// day, so it is still ahead.
		service.setAlarm(3, 0, 23, 59, 59, "Come back to the table");

		ScheduledAlarm alarm = alarmOfType(3);
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
		// Today is read in GMT+7 too: at 20:00 in GMT-5 it is already 08:00 of the next day in
		// GMT+7.
		Calendar at = Calendar.getInstance(GMT7);
		int today = at.get(Calendar.DAY_OF_YEAR);
		at.setTimeInMillis(alarm.triggerAtTime);
		assertEquals(today, at.get(Calendar.DAY_OF_YEAR));
		assertEquals(23, at.get(Calendar.HOUR_OF_DAY));
		assertEquals(59, at.get(Calendar.MINUTE));
		assertEquals(59, at.get(Calendar.SECOND));
		Intent sent = shadowOf(alarm.operation).getSavedIntent();
		assertEquals(AlarmReceiver.class.getName(), sent.getComponent().getClassName());
		assertEquals("Come back to the table", sent.getStringExtra(AlarmService.TAG_MESSAGE));

		Notification notification = deliver(alarm);
		assertEquals("Come back to the table", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals("Come back to the table", notification.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
		assertTrue((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);
		assertEquals(PluginActivity.class.getName(),
				shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void noNotificationWhileGameIsInForeground() throws Exception {
		// setup runs onResume, so the game is in the foreground while the alarm fires; the pause
		// comes only after delivery.
		ActivityController<PluginActivity> game = Robolectric.buildActivity(PluginActivity.class).setup();
		service.setAlarm(1, 0, 23, 59, 59, "bonus");
		Notification notification = deliver(alarmOfType(1));
		game.pause();

		assertNull(notification);
	}

	@Test
	public void alarmsAreKeyedByTypeAndCancelledByCount() {
		// Four calls give three alarms: the second type-1 call replaces the first, and its later
		// message is the one kept.
		service.setAlarm(1, 0, 23, 59, 58, "first");
		service.setAlarm(1, 0, 23, 59, 59, "first again");
		service.setAlarm(2, 0, 23, 59, 59, "second");
		service.setAlarm(3, 0, 23, 59, 59, "third");
		assertEquals(3, alarms.getScheduledAlarms().size());
		assertEquals("first again",
				shadowOf(alarmOfType(1).operation).getSavedIntent().getStringExtra(AlarmService.TAG_MESSAGE));

		// A count of 2 is expected to leave only the type-3 alarm.
		service.cancelAlarmByCount(2);

		assertEquals(1, alarms.getScheduledAlarms().size());
		assertNotNull(alarmOfType(3));
	}

	@Test
	public void weekdayAlarmIsScheduledOnlyWhileItsMomentIsAhead() {
		// A phone whose weeks start on Monday, as in Vietnam.
		Locale.setDefault(new Locale("vi", "VN"));
		long now = System.currentTimeMillis();
		int today = Calendar.getInstance(GMT7).get(Calendar.DAY_OF_WEEK);

		// Monday..Saturday at 23:59:59 GMT+7: earlier days are gone even at that later hour.
		for (int day = Calendar.MONDAY; day <= Calendar.SATURDAY; day++) {
			// Type equals the day here, so alarmOfType(day) finds that day's alarm; the loop
			// covers Calendar.MONDAY (2) to Calendar.SATURDAY (7).
			service.setAlarm(day, day, 23, 59, 59, "day " + day);
		}

		for (int day = Calendar.MONDAY; day <= Calendar.SATURDAY; day++) {
			ScheduledAlarm alarm = alarmOfType(day);
			// Example: on a Wednesday (4), types 5 to 7 must be set and types 2 and 3 absent; type
			// 4 may be either, and if set it gets the time checks.
			if (day > today) {
				assertNotNull("day " + day + " is later this week", alarm);
			} else if (day < today) {
				assertNull("day " + day + " has passed", alarm);
			}
			if (alarm != null) {
				assertTrue("day " + day + " is set in the past", alarm.triggerAtTime >= now);
				Calendar at = Calendar.getInstance(GMT7);
				at.setTimeInMillis(alarm.triggerAtTime);
				assertEquals(day, at.get(Calendar.DAY_OF_WEEK));
			}
		}
	}

	@Test
	public void sundayAlarmIsSetForTheSundayAfterSaturday() {
		// A phone whose weeks start on Sunday; midnight of any Sunday up to today has passed.
		Locale.setDefault(Locale.US);
		long now = System.currentTimeMillis();
		// Day 1 is Calendar.SUNDAY, at midnight; with US weeks starting on Sunday, this week's
		// Sunday is today or earlier and its midnight has passed, so the alarm must fall on the
		// next Sunday.
		service.setAlarm(7, 1, 0, 0, 0, "sunday");

		ScheduledAlarm alarm = alarmOfType(7);
		assertTrue(alarm.triggerAtTime > now);
		Calendar at = Calendar.getInstance(GMT7);
		at.setTimeInMillis(alarm.triggerAtTime);
		assertEquals(Calendar.SUNDAY, at.get(Calendar.DAY_OF_WEEK));
	}
}
