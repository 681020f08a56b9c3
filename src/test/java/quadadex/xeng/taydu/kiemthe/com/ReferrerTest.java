/*
 * Sends the store's INSTALL_REFERRER broadcast to the app. It checks that the referrer's key=value
 * pairs are stored in the CASINO_REFEERER preferences and copied onto Config's static fields, and
 * that both tracking stubs get the broadcast too. Config's fields outlive a test, so resetConfig
 * sets them back to default afterwards.
 */
package quadadex.xeng.taydu.kiemthe.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ReferrerTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@After
	public void resetConfig() {
		Config.channel = Config.sub_channel = "default";
		Config.utm_source = Config.utm_campaign = Config.utm_medium = Config.utm_term = Config.utm_content = "default";
	}

	/** Sends the install referrer broadcast as the store does. */
	private SharedPreferences install(String referrer) {
		Intent intent = new Intent("com.android.vending.INSTALL_REFERRER");
		if (referrer != null) {
			intent.putExtra("referrer", referrer);
		}
		app.sendBroadcast(intent);
		shadowOf(Looper.getMainLooper()).idle();
		return app.getSharedPreferences(Config.CASINO_REFEERER, Context.MODE_PRIVATE);
	}

	@Test
	public void referrerValuesAreKeptAndHandedOn() {
		// The referrer arrives URL-encoded: %3D is = and %26 is &, so this reads
		// channel=fb&sub_channel=ads and so on.
		SharedPreferences prefs = install("channel%3Dfb%26sub_channel%3Dads%26utm_source%3Dgoogle"
				+ "%26utm_campaign%3Dwinter%26utm_medium%3Dcpc%26utm_term%3Dslots%26utm_content%3Dbanner");

		assertEquals("fb", Config.channel);
		assertEquals("fb", prefs.getString("channel", null));
		assertEquals("ads", prefs.getString("sub_channel", null));
		assertEquals("google", prefs.getString("utm_source", null));
		assertEquals("winter", prefs.getString("utm_campaign", null));
		assertEquals("cpc", prefs.getString("utm_medium", null));
		assertEquals("slots", prefs.getString("utm_term", null));
		assertEquals("banner", prefs.getString("utm_content", null));
		// handed on to the analytics and ad-tracking receivers
		for (String tag : new String[] {"CampaignTracking", "AppBoostTracking"}) {
			// Both stubs log the raw referrer, so finding utm_source in their logs shows the
			// broadcast reached them.
			assertTrue(tag, ShadowLog.getLogsForTag(tag).stream().anyMatch(log -> log.msg.contains("utm_source")));
		}
	}

	@Test
	public void pairWithoutValueIsEmptyAndMissingReferrerChangesNothing() {
		// A key with no = is stored as an empty value, and keys absent from the referrer are
		// stored as default.
		SharedPreferences prefs = install("channel%3Dfb%26sub_channel");
		assertEquals("fb", prefs.getString("channel", null));
		assertEquals("", prefs.getString("sub_channel", null));
		assertEquals("default", prefs.getString("utm_source", null));

		Config.channel = "changed";
		// With no referrer extra nothing stored is rewritten, even though Config.channel now holds
		// another value.
		install(null);
		assertEquals("fb", prefs.getString("channel", null));
		assertEquals("", prefs.getString("sub_channel", null));
	}
}
