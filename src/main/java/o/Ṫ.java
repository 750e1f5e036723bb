/*
 * Static helpers that read device facts. ᐝ returns 2 or 1 depending on whether a fixed package has
 * a launcher entry. ˋ returns the secure-settings Android id. ClassLookup resolves a class by
 * name.
 */
package o;

import android.content.Context;
import android.provider.Settings;

/**
 * Looked up by name (o.\u1e6a) by CameraReaderActivity and LicensingTask: the app variant and the
 * device id.
 */
public class Ṫ {

	/**
	 * 2: the Magnitab app is installed, so the camera screen's back button opens it. 1: the plain
	 * Page Reader.
	 */
	public static Integer ᐝ(Context ctx) {
		// Any launch intent for the package gives 2; if the package is absent or has no launcher
		// activity, the result is 1.
		return ctx.getPackageManager().getLaunchIntentForPackage("com.raltedex.magnitab") != null ? 2 : 1;
	}

	/**
	 * The device id the licence serials are made from.
	 */
	public static String ˋ(Context ctx) {
		return Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/**
	 * The class of the given name.
	 */
	public static class ClassLookup {
		public static Class<?> load(String name) throws ClassNotFoundException {
			// Class.forName also initializes the class and throws ClassNotFoundException for an
			// unknown name.
			return Class.forName(name);
		}
	}
}
