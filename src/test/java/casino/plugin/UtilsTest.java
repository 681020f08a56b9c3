/*
 * Checks Utils's device and network helpers on a Robolectric device whose build, telephony, Wi-Fi
 * and connectivity shadows the tests fill in. setUp grants network-state and phone-state
 * permissions before each test. The os.version property is process-wide, so restoreKernel puts
 * back the value captured when the test object was built.
 */
package casino.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.concurrent.FutureTask;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
	private final String kernel = System.getProperty("os.version");
	private Application app;
	private ShadowConnectivityManager connectivity;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// One test later denies network state to see how isNetworkAvailable behaves without it.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.READ_PHONE_STATE);
		connectivity = shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
	}

	@After
	public void restoreKernel() {
		System.setProperty("os.version", kernel);
	}

	/**
	 * A connected, available NetworkInfo of the given type, with subtype 0.
	 */
	private static NetworkInfo connected(int type) {
		return ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED);
	}

	/**
	 * A real phone's build values and a kernel string with no emulator marker; the emulator test
	 * starts from these and changes one value at a time.
	 */
	private static void phoneBuild() {
		ShadowBuild.setFingerprint("samsung/starltexx/starlte:9/PPR1/G960FXXU2CRLI:user/release-keys");
		ShadowBuild.setModel("SM-G960F");
		ShadowBuild.setManufacturer("samsung");
		ShadowBuild.setBrand("samsung");
		ShadowBuild.setDevice("starlte");
		ShadowBuild.setProduct("starltexx");
		System.setProperty("os.version", "4.9.59-15076914");
	}

	@Test
	@Config(qualifiers = "vi-rVN")
	public void deviceInformationComesFromThePhone() {
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
		TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(telephony).setDeviceId("356938035643809");
		shadowOf(telephony).setSimCountryIso("vn");
		shadowOf(telephony).setNetworkOperatorName("Viettel");
		WifiInfo wifi = ShadowWifiInfo.newInstance();
		shadowOf(wifi).setMacAddress("02:1a:11:f0:3c:5d");
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
		connectivity.setActiveNetworkInfo(connected(ConnectivityManager.TYPE_WIFI));
		phoneBuild();
		ShadowBuild.setVersionRelease("9");

		assertTrue(Utils.isNetworkAvailable(app));
		assertEquals("9774d56d682e549c", Utils.getAndroidId(app));
		assertEquals("356938035643809", Utils.getDeviceId(app));
		assertEquals("02:1a:11:f0:3c:5d", Utils.getMacAdress(app));
		assertEquals("9", Utils.getAndroidVersion(app));
		assertEquals("SM-G960F", Utils.getAndroidName(app));
		assertEquals("samsung", Utils.getManufacture(app));
		// The expected country is the SIM's code as set, lower-case vn, not the locale's region
		// VN.
		assertEquals("vn", Utils.getCountry(app));
		assertEquals("vi", Utils.getLang(app));
		assertEquals("Viettel", Utils.getCarrier(app));
		assertFalse(Utils.isRunningEmulator());
	}

	@Test
	public void networkIsReadOnlyWithPermissionAndOnlyOverWifiOrMobile() {
		// No network and a connected Ethernet link both read as unavailable; a connected mobile
		// link reads as available.
		connectivity.setActiveNetworkInfo(null);
		assertFalse(Utils.isNetworkAvailable(app));
		connectivity.setActiveNetworkInfo(connected(ConnectivityManager.TYPE_ETHERNET));
		assertFalse(Utils.isNetworkAvailable(app));
		connectivity.setActiveNetworkInfo(connected(ConnectivityManager.TYPE_MOBILE));
		assertTrue(Utils.isNetworkAvailable(app));

		// With the permission denied the network cannot be read, and the helper is then expected
		// to report true even with no active network.
		connectivity.setActiveNetworkInfo(null);
		shadowOf(app).denyPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
		assertTrue(Utils.isNetworkAvailable(app));
	}

	@Test
	public void advertisingIdIsFetchedOffMainThreadAndCachedForIt() throws Exception {
		// Runs on another thread because the advertising id client throws on the main looper's
		// thread, which is the test's own thread here.
		FutureTask<String> fetch = new FutureTask<>(() -> Utils.getAdvertisingId(app));
		new Thread(fetch).start();
		String id = fetch.get();
		assertNotEquals("", id);
		// The fetched id is expected to be cached in the MEGA_WIN preferences under AdvertisingId.
		SharedPreferences cache = app.getSharedPreferences("MEGA_WIN", 0);
		assertEquals(id, cache.getString("AdvertisingId", null));

		// Once the cache holds a value, a call from the main thread returns it instead of
		// throwing.
		cache.edit().putString("AdvertisingId", "cached-id").commit();
		assertEquals("cached-id", Utils.getAdvertisingId(app));
	}

	@Test
	public void emulatorIsToldByBuildOrKernel() {
		phoneBuild();
		assertFalse(Utils.isRunningEmulator());

		// A kernel version containing x86_64 alone marks an emulator, even with the phone's build
		// values.
		System.setProperty("os.version", "3.10.0+x86_64");
		assertTrue(Utils.isRunningEmulator());

		phoneBuild();
		// A generic fingerprint marks an emulator even with the phone's kernel restored.
		ShadowBuild.setFingerprint("generic/sdk/generic:4.4/KK/123:eng/test-keys");
		assertTrue(Utils.isRunningEmulator());
	}

	@Test
	public void emptyMeansNullBlankOrNullText() {
		assertTrue(Utils.isEmpty(null));
		assertTrue(Utils.isEmpty(""));
		// The literal text null counts as empty; 0 does not.
		assertTrue(Utils.isEmpty("null"));
		assertFalse(Utils.isEmpty("0"));
	}
}
