/*
 * Process-wide mutable attribution values, each starting as "default", which ReferrerReceiver
 * overwrites from the install referrer and then saves.
 */
package quadadex.xeng.taydu.kiemthe.com;

public class Config {

    public static String channel = "default";
    public static String sub_channel = "default";

    public static String utm_source = "default";
    public static String utm_campaign = "default";
    public static String utm_medium = "default";
    public static String utm_term = "default";
    public static String utm_content = "default";

	/**
	 * Name of the private preferences file that ReferrerReceiver saves these values into.
	 */
	public static String CASINO_REFEERER = "casinoReferrer";

}
