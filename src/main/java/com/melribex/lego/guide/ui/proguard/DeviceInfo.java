package com.melribex.lego.guide.ui.proguard;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

/**
 * Android device information
 * <ul>
 * <li>Access to device name</li>
 * <li>Access to MAC address</li>
 * <li>Access to Android ID</li>
 * <li>Access to network type</li>
 * <li>Access to operating system version</li>
 * <li>Access to latitude and longitude</li>
 * <li>Access to SDK version</li>
 * <li>Access to screen resolution</li>
 * <li>Access to SD card path</li>
 * <li>Access to Device ID</li>
 * </ul>
 * 
 */
public class DeviceInfo {
	/**
	 * Every method that takes a context throws NullPointerException with this message on null,
	 * before any system service is touched.
	 */
	public static final String NULL_CONTEXT_MESSAGE = "Context is NULL!";
	public static final String NOT_AVAILABLE = "N/A";

	/**
	 * Taken from the first context passed in, then reused for every later call.
	 */
	private static TelephonyManager telephonyManager;
	/**
	 * Once a non-null location is stored, longitude and latitude keep reporting that same fix.
	 */
	private static Location lastLocation;

	/**
	 * Gets an adjustable string that contains manufacturer and the hardware
	 * model
	 * 
	 * @return String that contains manufacturer and hardware model information
	 */
	public static String getDeviceName() {
		// Manufacturer and model are joined by two spaces.
		return Build.MANUFACTURER + "  " + Build.MODEL;
	}

	/**
	 * Gets the MAC address using WiFi manager
	 * 
	 * @return String that contains MAC address for WiFi
	 */
	public static String getMacAddress(Context context) {
		if (context == null) {
			throw new NullPointerException(NULL_CONTEXT_MESSAGE);
		}
		WifiManager wifiMan = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInf = wifiMan.getConnectionInfo();
		return wifiInf.getMacAddress();
	}

	/**
	 * Gets the Android ID
	 * 
	 * @return String that contains the Android ID
	 */
	public static String getAndroidId(Context context) {
		if (context == null) {
			throw new NullPointerException(NULL_CONTEXT_MESSAGE);
		}
		return Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
	}

	/**
	 * Gets the network type
	 * 
	 * @return String that contains the network type
	 */
	public static String getNetworkType(Context context) {
		if (context == null) {
			throw new NullPointerException(NULL_CONTEXT_MESSAGE);
		}
		ConnectivityManager theConnectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo theNetworkInfo = theConnectivityManager
				.getActiveNetworkInfo();
		// When there is no active network, or it is not available, NOT_AVAILABLE is returned
		// instead of null.
		if (theNetworkInfo != null && theNetworkInfo.isAvailable()) {
			return theNetworkInfo.getTypeName();
		} else {
			return NOT_AVAILABLE;
		}
	}

	/**
	 * Gets the operating system version
	 * 
	 * @return String that contains the operating system version
	 */
	public static String getOsVersion() {
		return android.os.Build.VERSION.RELEASE;
	}

	/**
	 * Gets the SDK version
	 * 
	 * @return String that contains the SDK version
	 */
	public static String getSdkVersion() {
		// SDK_INT is the integer API level. It is turned into a string like the other getters'
		// results.
		return Integer.toString(android.os.Build.VERSION.SDK_INT);
	}

	/**
	 * Gets the screen resolution
	 * 
	 * @return String that contains the screen resolution
	 */
	public static String getScreenResolution(Context context) {
		if (context == null) {
			throw new NullPointerException(NULL_CONTEXT_MESSAGE);
		}
		DisplayMetrics displayMetrics = context.getResources()
				.getDisplayMetrics();
		// The format is "width * height" in pixels, e.g. "1080 * 1920".
		return displayMetrics.widthPixels + " * " + displayMetrics.heightPixels;
	}

	/**
	 * Gets the device ID
	 * 
	 * @return String that contains the device ID
	 */
	public static String getDeviceId(Context context) {
		if (context == null) {
			throw new NullPointerException(NULL_CONTEXT_MESSAGE);
		}
		return getTelephonyManager(context).getDeviceId();
	}

	/**
	 * Gets the subscriber ID
	 * 
	 * @return String that contains the subscriber ID
	 */
	public static String getSubscriberId(Context context) {
		if (context == null) {
			throw new NullPointerException(NULL_CONTEXT_MESSAGE);
		}
		return getTelephonyManager(context).getSubscriberId();
	}

	public static String getNetworkOperator(Context context) {
		if (context == null) {
			throw new NullPointerException(NULL_CONTEXT_MESSAGE);
		}
		return getTelephonyManager(context).getNetworkOperator();
	}

	public static String getLongitude(Context context) {
		if (context == null) {
			throw new NullPointerException(NULL_CONTEXT_MESSAGE);
		}
		Location location = getLastLocation(context);
		return location == null ? NOT_AVAILABLE : Double.toString(location.getLongitude());
	}

	public static String getLatitude(Context context) {
		if (context == null) {
			throw new NullPointerException(NULL_CONTEXT_MESSAGE);
		}
		Location location = getLastLocation(context);
		return location == null ? NOT_AVAILABLE : Double.toString(location.getLatitude());
	}

	public static String getSdCardPath() {
		boolean sdCardExist = Environment.MEDIA_MOUNTED.equals(
				Environment.getExternalStorageState());
		// Null is returned when external storage is not mounted.
		return sdCardExist ? Environment.getExternalStorageDirectory()
				.toString() : null; // 获取跟目录
	}

	public static String getSimSerialNumber(Context context) {
		if (context == null) {
			throw new NullPointerException(NULL_CONTEXT_MESSAGE);
		}
		return getTelephonyManager(context).getSimSerialNumber();
	}

	private static Location getLastLocation(Context context) {
		if (context == null) {
			throw new NullPointerException(NULL_CONTEXT_MESSAGE);
		}
		// The provider lookup runs only while nothing is cached, so a null result is tried again
		// on the next call.
		if (lastLocation == null) {
			LocationManager locationManager = (LocationManager) context
					.getSystemService(Context.LOCATION_SERVICE);
			Criteria criteria = new Criteria();
			String provider;
			criteria.setAccuracy(Criteria.ACCURACY_FINE);
			criteria.setAltitudeRequired(false);
			criteria.setBearingRequired(false);
			criteria.setCostAllowed(true);
			criteria.setPowerRequirement(Criteria.POWER_LOW);
			// Only enabled providers are considered. Fine accuracy and low power are requested,
			// and cost is allowed.
			provider = locationManager.getBestProvider(criteria, true);
			// With no enabled provider there is no location to ask for.
			lastLocation = provider == null ? null : locationManager.getLastKnownLocation(provider);
		}
		return lastLocation;
	}

	private static TelephonyManager getTelephonyManager(Context context) {
		if (context == null) {
			throw new NullPointerException(NULL_CONTEXT_MESSAGE);
		}
		// The manager is fetched once; later contexts are ignored.
		if (telephonyManager == null) {
			telephonyManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
		}
		return telephonyManager;
	}
}
