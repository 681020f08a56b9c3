package casino.plugin;

import android.app.Activity;

import vn.appboost.tracking.AppBoostTracking;

/**
 * The game's activity: tells the plugin whether the game is in the foreground, and keeps what the
 * app hands over to the game.
 */
public class PluginActivity extends Activity {

	/** True while the activity is in the foreground; AlarmReceiver shows no alarm then. */
	public static boolean gameActive = false;

	/**
	 * Set by App at startup, before any activity opens; AppStartTest expects it non-null.
	 */
	public static AppBoostTracking appBoostTracking;

	/** The push registration id, kept for the game. */
	public static String regId;

	/**
	 * A REGISTRATION broadcast's registration_id ends up here, as PushTest checks.
	 */
	public static void setId(String id) {
		regId = id;
	}

	@Override
	protected void onResume() {
		super.onResume();
		gameActive = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		gameActive = false;
	}
}
