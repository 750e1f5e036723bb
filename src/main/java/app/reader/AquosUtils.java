/*
 * Static helpers that inspect the running Android device and adjust an activity window's system
 * UI. getDeviceName builds a display name from the build manufacturer and model, and the model
 * checks match substrings of that name. The UI methods read the decor view's current visibility
 * flags, flip chosen bits and write the whole set back, so other flags already set survive.
 * hasNavigationButtons asks the key character map for back and home keys.
 */
package app.reader;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;

public class AquosUtils {
	private static final String TAG = "AquosUtilities";

	public static final boolean ENABLE_LOGGING = false;
	public static final boolean ENABLE_DEBUG_UI = false;
	public static final boolean ENABLE_TRIAL = false;
	public static final boolean ENABLE_FEATURE = true;
	

	/**
	 * Determine the device name.
	 */
	public static String getDeviceName() {
		String manufacturer = Build.MANUFACTURER;
		String model = Build.MODEL;

		// When the model already begins with the manufacturer, only the model is used:
		// manufacturer "foo" with model "foo X1" gives "Foo X1" rather than "Foo foo X1".
		if (model.startsWith(manufacturer))
			return capitalize(model);
		return capitalize(manufacturer) + " " + model;
	}

	/**
	 * Capitalize a String.
	 *
	 * @see #getDeviceName()
	 */
	static String capitalize(String s) {
		// Null or empty input gives "" so callers never get null; only the first character
		// changes, e.g. "phone" becomes "Phone" and "Phone" is returned as is.
		if (s == null || s.length() == 0)
			return "";
		char first = s.charAt(0);
		if (Character.isUpperCase(first))
			return s;
		return Character.toUpperCase(first) + s.substring(1);
	}

	/**
	 * Returns true if the device name contains 306SH.
	 */
	public static boolean isSharp306SH() {
		return getDeviceName().contains("306SH");
	}

	/**
	 * Returns true if the device name contains Slate.
	 */
	public static boolean isSlate() {
		return getDeviceName().contains("Slate");
	}

	/**
	 * Toggles the hide navigation, fullscreen and immersive sticky flags.
	 */
	public static void enableImmersiveMode(Activity activity) {
		int flags = activity.getWindow().getDecorView().getSystemUiVisibility();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			// XOR flips each bit, so two calls in a row restore the starting flags; each flag is
			// touched only on an API level that defines it.
			flags ^= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			flags ^= View.SYSTEM_UI_FLAG_FULLSCREEN;
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			flags ^= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
		}

		activity.getWindow().getDecorView().setSystemUiVisibility(flags);
	}

	/**
	 * Works like enableImmersiveMode but flips only the hide-navigation and fullscreen bits,
	 * leaving the sticky immersive bit as it was.
	 */
	public static void enableLowProfileMode(Activity activity) {
		int flags = activity.getWindow().getDecorView().getSystemUiVisibility();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			flags ^= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			flags ^= View.SYSTEM_UI_FLAG_FULLSCREEN;
		}

		activity.getWindow().getDecorView().setSystemUiVisibility(flags);
	}

	public static boolean isImmersiveModeOn(Activity activity) {
		int flags = activity.getWindow().getDecorView().getSystemUiVisibility();
		// OR-ing the flag in leaves the value unchanged only when the sticky immersive bit is
		// already set.
		if ((flags | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY) == flags) {
			return true;
		} else {
			Log.i(TAG, "Turning immersive mode mode on.");
		}

		return false;
	}

	/**
	 * Has navigation Buttons
	 */
	public static boolean hasNavigationButtons(Context ctx) {

		boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
		boolean hasHomeKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_HOME);

		if (hasBackKey && hasHomeKey)
			Log.e(TAG, "Has Navigation Buttons");
		else
			Log.e(TAG, "Doesn't have Navigation buttons");
		// True only when both keys are reported; the ctx argument is never read.
		return hasBackKey && hasHomeKey;
	}

}
