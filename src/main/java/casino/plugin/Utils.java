/*
 * Static helpers that report device and environment facts: connectivity, an emulator heuristic,
 * identifiers, OS version, SIM country, language, carrier, model and manufacturer. The methods
 * share no state, except that getAdvertisingId caches its last value in private preferences. Most
 * getters start from an empty string and keep it when the lookup throws, logging the error under
 * the tag "Casino" instead of propagating it.
 */
package casino.plugin;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.lang.reflect.Method;
import java.util.Locale;

/**
 * This class have some methods help client get some informations of mobile phone
 */
public class Utils {

    /**
     * This method is to determine whether the phone is connected to the Internet.
     */
    @SuppressWarnings("deprecation")
    public static boolean isNetworkAvailable(Context context) {

    	// if return false => no internet
    	
    	boolean available = false;
    	
    	// Checking the permission first avoids the SecurityException that ConnectivityManager
    	// would raise without it.
    	int permission = context.checkCallingOrSelfPermission(
    			  "android.permission.ACCESS_NETWORK_STATE");
    			if (permission == PackageManager.PERMISSION_GRANTED) {
    				
    				ConnectivityManager mConnectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    				NetworkInfo info = mConnectivity.getActiveNetworkInfo();
    				// A null network info means there is no active default network.
    				if (info == null){  
    					available = false;
    					
    				} else{
    					// get type current connection
    					int netType = info.getType();
    					// Only Wi-Fi and mobile links count; any other connected type, such as
    					// Ethernet, leaves the result false.
    					if(netType == ConnectivityManager.TYPE_WIFI || netType == ConnectivityManager.TYPE_MOBILE){
    						available = info.isConnected();
    					}
    				}
    			} else {
    				// without the permission the state cannot be checked, assume connected
    				available = true;
    			}
    			
    			return available;
    }

    /**
     * Treats null, "" and the literal text "null" as empty. A blank string such as " " counts as
     * non-empty.
     */
    public static boolean isEmpty(String input) {

        boolean result = true;

        try {
            // Calling equals on the literals keeps a null input from throwing here.
            if (input != null && !"".equals(input) && !"null".equals(input)) {
                result = false;
            }
        } catch (Exception ex) {
        }

        return result;
    }

    /**
     * Heuristic check whether the app runs on an emulator.
     */
    public static boolean isRunningEmulator(){

        boolean result = false;

        // The checks cascade: fingerprint, model and manufacturer first, then brand together with
        // device, then product name, then kernel version. Later tests run only when earlier ones
        // fail, and the first match yields true.
        if (Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.startsWith("unknown")
                || Build.MODEL.contains("google_sdk") || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for x86")
                || Build.MANUFACTURER.contains("Genymotion")) {
            result = true;
        }
        else{
            if (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic")) {
                result = true;
            }
            else{
                if ("google_sdk".equals(Build.PRODUCT) || "sdk".equals(Build.PRODUCT)
                        || "sdk_x86".equals(Build.PRODUCT) || "vbox86p".equals(Build.PRODUCT)) {
                    result = true;
                }
                else{
                    // On Android this property holds the Linux kernel version string.
                    String kernelVersion = System.getProperty("os.version");
                    if (kernelVersion != null) {
                        if (kernelVersion.contains("x86")) {
                            result = true;
                        }
                    }
                }
            }
        }

        return result;

    }
    
    public static String getAndroidId(Context context){
    	String result = "";
    	
    	try {
    		result = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		} catch (Exception e) {
			Log.e("Casino", "Cannot get AndoridId \n" + e.getMessage());
		}
    	return result;
    }

    public static String getDeviceId(Context context){
        String result = "";

        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // getDeviceId is looked up and called by reflection. Any failure is caught and leaves
            // "", including a missing method or a SecurityException wrapped in
            // InvocationTargetException.
            Class c = telephonyManager.getClass();
            Method method = c.getMethod("getDeviceId");
            result = (String) method.invoke(telephonyManager);
        } catch (Exception e) {
            Log.e("Casino", "Cannot get DeviceId\n" + e.getMessage());
        }
        return result;
    }
    

    public static String getAdvertisingId(Context context) {
        // This preferences file stores the last advertising id that was read successfully.
        SharedPreferences sharedPreferences = context.getSharedPreferences("MEGA_WIN", Context.MODE_PRIVATE);
        String advertisingId = "";

        try
        {
            // Probing the class separates a missing Play services library from other failures. In
            // that case "" is returned without consulting the cache.
            Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");

            // This call blocks and throws when made on the main thread; any throw takes the catch
            // below, which returns the cached id.
            AdvertisingIdClient.Info adInfo =AdvertisingIdClient.getAdvertisingIdInfo(context);
            advertisingId = adInfo.getId();
            sharedPreferences.edit().putString("AdvertisingId", advertisingId).apply();
            adInfo.isLimitAdTrackingEnabled();

        }catch(ClassNotFoundException e) {
            Log.e("Casino","WARNING:Google Play services SDK jar is missing.");
        }
        catch(Exception e) {
            // fall back to the last stored id
            advertisingId = sharedPreferences.getString("AdvertisingId", "");
            Log.e("Casino", "Cannot get AdvertisingId\n" + e.getMessage());
        }

        Log.d("Casino", "Get AdvertisingId " + advertisingId);

        return advertisingId;
    }
    

    public static String getAndroidVersion(Context context) {
        String result = "";

        try {
            // RELEASE is the user-visible version string, for example "8.1.0".
            result = Build.VERSION.RELEASE;
        } catch (Exception e) {
            Log.e("Casino", "Cannot get AndroidVersion\n" + e.getMessage());
        }

        return result;
    }
    

    public static String getCountry(Context context){
        String result = "";
        try {
            TelephonyManager telephonyMngr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyMngr != null) {
                // Gives the SIM provider's ISO country code in lowercase, for example "vn".
                result = telephonyMngr.getSimCountryIso();
            }
        } catch (Exception e) {
            Log.e("Casino", "Cannot get country\n" + e.getMessage());
        }

        return result;
    }
    

    public static String getLang(Context context) {
        String result = "";
        try
        {
            // Gives the language code of the JVM default locale, for example "en".
            result = Locale.getDefault().getLanguage();
        } catch (Exception ex) {
            Log.e("Casino", "Cannot get language\n" + ex.getMessage());
        }

        return result;
    }
    

    public static String getCarrier(Context context){
        String result = "";
        try
        {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Gives the name of the network operator the phone is registered on, which can be
            // empty when it is not registered.
            result = manager.getNetworkOperatorName();

        }catch (Exception ex) {
            Log.e("Casino", "Cannot get Carrier\n" + ex.getMessage());
        }

        return result;
    }

    public static String getAndroidName(Context context) {
        String result = "";

        try
        {
            result = Build.MODEL;
        } catch (Exception e) {
            Log.e("Casino", "Cannot get AndroidName\n" + e.getMessage());
        }

        return result;
    }


    public static String getManufacture(Context context) {
        String result = "";

        try {
            result = Build.MANUFACTURER;
        } catch (Exception e) {
            Log.e("Casino", "Cannot get Manufacture\n" + e.getMessage());
        }

        return result;
    }

    public static String getMacAdress(Context context) {

        String result = "";

        try {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            // A null WifiManager or a missing Wi-Fi state permission throws here. The exception is
            // caught and leaves the result as "".
            result = wifiManager.getConnectionInfo().getMacAddress();
        } catch (Exception e) {
            Log.e("Casino", "Cannot get MacAdress\n" + e.getMessage());
        }

        return result;

    }
}
