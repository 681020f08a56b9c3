/*
 * At process start, creates the tracking instance, stores it in a static PluginActivity field, and
 * sends tracking once.
 */
package quadadex.xeng.taydu.kiemthe.com;

import android.app.Application;

import casino.plugin.PluginActivity;

import vn.appboost.tracking.AppBoostTracking;

public class App extends Application {

	@Override
	public void onCreate() {
		super.onCreate();

		PluginActivity.appBoostTracking = AppBoostTracking.getInstance(this);
		PluginActivity.appBoostTracking.sendTracking();
	}
}
