/*
 * Static network helpers that take any Context. One reports whether an active network is
 * connected, one makes sure Wi-Fi is on, and one reads the Wi-Fi adapter's MAC address. The Wi-Fi
 * check is meant to run before the address is read.
 */
package o;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

/**
 * Looked up by name (o.\u0e44) by LicensingTask: the network state and the Wi-Fi MAC address.
 */
public class ไ {

	/**
	 * Whether the device is online, so the licence can be checked with the server.
	 */
	public static Boolean ˊ(Context ctx) {
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when no network is active, which gives false instead
		// of an exception.
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * Turns Wi-Fi on, since the MAC address is only reported while it is on.
	 */
	public static Boolean ˎ(Context ctx) {
		// The application context is used so the Wi-Fi service is not bound to the caller's
		// activity.
		WifiManager wifi = (WifiManager) ctx.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		// Short-circuit: setWifiEnabled is only called when Wi-Fi is off, and then its result is
		// the answer.
		return wifi.isWifiEnabled() || wifi.setWifiEnabled(true);
	}

	/**
	 * The Wi-Fi MAC address.
	 */
	public static String ˏ(Context ctx) {
		WifiManager wifi = (WifiManager) ctx.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		return wifi.getConnectionInfo().getMacAddress();
	}
}
