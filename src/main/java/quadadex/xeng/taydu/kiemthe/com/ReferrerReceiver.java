/*
 * Handles the install-referrer broadcast. When a referrer string is present, it parses it as a
 * URL-encoded query into the shared Config fields. It then saves all seven fields to the
 * preferences file named by Config.CASINO_REFEERER. With or without a referrer, the same intent is
 * then passed to two other referrer receivers so each sees the broadcast.
 */
package quadadex.xeng.taydu.kiemthe.com;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.android.gms.analytics.CampaignTrackingReceiver;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;

public class ReferrerReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		Log.d("Casino", "receiver install");

		String referrer = intent.getStringExtra("referrer");

		Log.d("Casino", "receiver install:" + referrer);

		System.err.println("referrer:   " + referrer);

		if (referrer != null) {

			trackReferrerAttributes(referrer);

			// Saving happens after parsing, so keys absent from the referrer store whatever Config
			// already held, initially "default".
			SharedPreferences.Editor editor = context.getSharedPreferences(Config.CASINO_REFEERER, Context.MODE_PRIVATE).edit();
			editor.putString("channel", Config.channel);
			editor.putString("sub_channel", Config.sub_channel);
			editor.putString("utm_source", Config.utm_source);
			editor.putString("utm_campaign", Config.utm_campaign);
			editor.putString("utm_medium", Config.utm_medium);
			editor.putString("utm_term", Config.utm_term);
			editor.putString("utm_content", Config.utm_content);
			// commit writes synchronously, so the values are stored before the broadcast is
			// forwarded.
			editor.commit();

		}
		
		new CampaignTrackingReceiver().onReceive(context, intent);
		new vn.appboost.tracking.utils.ReferrerReceiver().onReceive(context, intent);
	}

	/**
	 * Decodes the whole referrer once and splits it on & and on the first = of each pair. Only the
	 * Config fields whose keys appear are overwritten; e.g. "utm_source=ads&channel=x" sets
	 * utm_source to "ads" and channel to "x" and leaves the rest. A later duplicate key wins
	 * because put replaces the earlier value.
	 */
	private static void trackReferrerAttributes(String rawReferrer) {

		String referrer = "";

		Log.d("Casino", rawReferrer);

		try {
			referrer = URLDecoder.decode(rawReferrer, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			System.err.println(e.getMessage());
		}
		if (referrer != null && !referrer.equals("")) {

			HashMap<String, String> map = new HashMap<String, String>();

			String pairs[] = referrer.split("&");
			for (int i = 0; i < pairs.length; i++) {
				String p = pairs[i];
				// The limit of 2 keeps further = signs inside the value, e.g. "a=b=c" gives key
				// "a" and value "b=c".
				String[] kv = p.split("=", 2);
				// a pair without '=' gets an empty value
				String value = kv.length > 1 ? kv[1] : "";
				map.put(kv[0], value);

				Log.d("Casino", kv[0] + "=" + value);
			}

			if (map.size() > 0) {

				Config.channel = map.containsKey("channel") ? map.get("channel") : Config.channel;
				Config.sub_channel = map.containsKey("sub_channel") ? map.get("sub_channel") : Config.sub_channel;
				Config.utm_source = map.containsKey("utm_source") ? map.get("utm_source") : Config.utm_source;
				Config.utm_campaign = map.containsKey("utm_campaign") ? map.get("utm_campaign") : Config.utm_campaign;
				Config.utm_medium = map.containsKey("utm_medium") ? map.get("utm_medium") : Config.utm_medium;
				Config.utm_term = map.containsKey("utm_term") ? map.get("utm_term") : Config.utm_term;
				Config.utm_content = map.containsKey("utm_content") ? map.get("utm_content") : Config.utm_content;

			}
		}
	}
}
