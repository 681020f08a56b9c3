/*
 * Checks start-up: Robolectric's application is App, which has already set
 * PluginActivity.appBoostTracking and made the tracking stub log. The test then launches the
 * activity named by the package's launch intent. It checks that this is a PluginActivity whose
 * resume sets gameActive and whose pause clears it.
 */
package quadadex.xeng.taydu.kiemthe.com;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import casino.plugin.PluginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Test
	public void appHandsOverTrackingThenLauncherActivityTracksForeground() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		assertTrue(app instanceof App);
		assertNotNull(PluginActivity.appBoostTracking);
		assertTrue(ShadowLog.getLogsForTag("AppBoostTracking").size() > 0);

		// The launcher is looked up from the package's launch intent, so the test follows
		// whichever activity the manifest marks as launcher.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> launcher =
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(launcher, launch).setup();
		assertTrue(controller.get() instanceof PluginActivity);
		assertTrue(PluginActivity.gameActive);

		controller.pause();
		assertFalse(PluginActivity.gameActive);
	}
}
