/*
 * Schedules and cancels one-shot wake-up alarms that deliver AlarmReceiver broadcasts carrying a
 * type and a message. setAlarm computes the target time in GMT+7 within a Sunday-first week and
 * registers a pending broadcast whose request code is the type. cancelAlarmByCount later cancels
 * those broadcasts by request codes 1..count. The two methods must agree on that numbering.
 * Because the intent extras are ignored when pending intents are matched, the same component and
 * request code identify the same alarm.
 */
package casino.plugin;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

public class AlarmService {
	
	private Context context;
	static int countType = 5;
	DateFormat df = new SimpleDateFormat("EEE, d MMM yyyy, HH:mm:ss");
	
    
	public static final String TAG_TYPE = "type";
	public static final String TAG_MESSAGE = "message";
	public static final String TAG_DATA = "data";
	
	public AlarmService(Context _context ) {
		
		context = _context;
		
		// Uses the same zone as the calendar in setAlarm, so logged times match the scheduled
		// wall-clock time.
		df.setTimeZone(TimeZone.getTimeZone("GMT+7"));
		
	}
	
	
	/**
	 * dayOfWeek 2..7 means Monday..Saturday of the current week, which starts on Sunday, 1 the
	 * Sunday after that Saturday, 0 means today, and any other value leaves the day unchanged but
	 * skips scheduling.
	 */
	public void setAlarm(int type, int dayOfWeek, int hour, int minute, int second, String msg){
		Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT+7"));
		c.setFirstDayOfWeek(Calendar.SUNDAY);
		
		// DAY_OF_WEEK runs from Sunday 1 to Saturday 7, so currentDay runs from Sunday 0 to
		// Saturday 6.
		int currentDay = c.get(Calendar.DAY_OF_WEEK) - 1;
		int currentHour = c.get(Calendar.HOUR_OF_DAY);
		int currentMinute = c.get(Calendar.MINUTE);
		
		// Milliseconds are left from the current time, so the trigger can fall up to a second
		// after the requested second.
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, minute);
		c.set(Calendar.SECOND, second);
		
		switch (dayOfWeek) {
			case 1:
				c.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
				// Moves from this week's Sunday, which is already past, to the Sunday after this
				// week's Saturday.
				c.add(Calendar.DATE, 7);
				break;
			case 2:
				c.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
				break;
			case 3:
				c.set(Calendar.DAY_OF_WEEK, Calendar.TUESDAY);
				break;
			case 4:
				c.set(Calendar.DAY_OF_WEEK, Calendar.WEDNESDAY);
				break;
			case 5:
				c.set(Calendar.DAY_OF_WEEK, Calendar.THURSDAY);
				break;
			case 6:
				c.set(Calendar.DAY_OF_WEEK, Calendar.FRIDAY);
				break;
			case 7:
				c.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);
				break;
		default:
			break;
		}
		
		// A day of 0 schedules today at the given time, whether or not that time has already
		// passed.
		if(dayOfWeek == 0){
			Log.e("Casino", "set alarm type " + type
					+ " at " + df.format(c.getTime())
					+ " - msg = " + msg);
			
			AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			Intent intent = new Intent(context, AlarmReceiver.class);
			intent.putExtra(TAG_TYPE, type);
			intent.putExtra(TAG_MESSAGE, msg);
			// FLAG_CANCEL_CURRENT drops any pending alarm of the same type, so the newest call per
			// type wins.
			PendingIntent sender = PendingIntent.getBroadcast(context, type, intent, PendingIntent.FLAG_CANCEL_CURRENT);
			
			am.set(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), sender);
			
		}else{
			
			// Shifts to the 0-based day numbering of currentDay (Sunday 0).
			int i = dayOfWeek - 1;
			// Sunday-next-week becomes 7, which is greater than any currentDay (0..6), so it
			// always counts as upcoming.
			if (i == 0) {
				i = 7;
			} else {
				if (currentDay == 7 && i == 1) {
					i = 8;
				}
			}
			
			// Schedules only if the target is later this week, or today with hour:minute not yet
			// passed; seconds are ignored. For example, on Wednesday (3) at 10:30, dayOfWeek 4
			// gives i=3 and 10:45 passes, but dayOfWeek 3 gives i=2 and nothing is scheduled. On
			// Saturday (6), dayOfWeek 1 gives i=7 and tomorrow's alarm is set.
			if (currentDay < i || (currentDay == i && (currentHour < hour || (currentHour == hour && currentMinute <= minute)))) {
				Log.e("Casino", "set alarm type " + type
									+ " at " + df.format(c.getTime())
									+ " - msg = " + msg);
				
				AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
				Intent intent = new Intent(context, AlarmReceiver.class);
				intent.putExtra(TAG_TYPE, type);
				intent.putExtra(TAG_MESSAGE, msg);
				PendingIntent sender = PendingIntent.getBroadcast(context, type, intent, PendingIntent.FLAG_CANCEL_CURRENT);
				
				am.set(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), sender);
			}
		}
		
	}
	
	
	
	 
	public void cancelAlarmByCount(int count){
		 
		// This local formatter has no zone set, so it logs device-local time rather than GMT+7.
		DateFormat df = new SimpleDateFormat("EEE, d MMM yyyy, HH:mm:ss");
		
		Calendar c = Calendar.getInstance();
		String date = df.format(c.getTime());
		
		Log.e("Casino", "Cancle alarm at " + date);
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		 
		Intent intent = new Intent(context, AlarmReceiver.class);
		
		for (int i=0; i<count; i++) {
			// Request codes 1..count match alarms set with types 1..count, for example count 5
			// cancels types 1 to 5. Flags of 0 return the existing pending intent or create a
			// matching one, so cancel works whether or not an alarm was set.
			PendingIntent sender = PendingIntent.getBroadcast(context, i+1, intent, 0);
			am.cancel(sender);
		}
		 
	}
	 
}
