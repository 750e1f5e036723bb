/*
 * Static helpers shared by the reader's activities. They start activities, other apps and a
 * settings service, send broadcasts, add and remove views on the activity's content frame, and
 * check for marker files in the public "data" directory. They also test the device model, cycle
 * the display language and read the screen size. applyImmersiveLayout combines several of these:
 * it applies the stored language, sets keep-on and fullscreen window flags, picks a landscape
 * orientation and hides the system bars when the marker file exists. cycleLanguage sends the new
 * language to the settings service, applies it locally and then recreates the activity.
 */
package app.reader;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AppLauncher {
	private static final String TAG = "UtilsActivity";
	/**
	 * Serves twice in saveDisplaySettings: as the intent action and as the extra key under which
	 * the settings payload travels.
	 */
	public static final String SAVE_SETTINGS_ACTION = "com.raltedex.SAVE_SETTINGS";
	public static final String SELECTION_ITEM_KEY = "SELECTION_ITEM";
	/**
	 * Model names are compared to Build.MODEL with exact, case-sensitive equals in the
	 * isDeviceModel methods.
	 */
	public final static String MODEL_SM_T800 = "SM-T800";
	public final static String MODEL_SGH_I337M = "SGH-I337M";
	public final static String MODEL_EK_GC200 = "EK-GC200";
	public final static String MODEL_719V92 = "719v92_gq3015";
	public final static String MODEL_HT7 = "HT7";
	public static final String MODEL_SM_T900 = "SM-T900";

	/**
	 * NEW_TASK lets a non-activity Context, such as an application or service context, start the
	 * activity; NO_ANIMATION suppresses the transition.
	 */
	public static void launchActivityInNewTask(Context from, Class toActivity) {
		Intent intent = new Intent(from, toActivity);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
		from.startActivity(intent);
	}

	public static void launchExternalApp(Context from, String package_name) {
		PackageManager pm = from.getPackageManager();
		// Returns null when the package is not installed or has no launcher entry.
		Intent intent = pm.getLaunchIntentForPackage(package_name);

		// A null intent is only logged; the caller gets no exception and no result.
		boolean startOk = intent != null;

		if (startOk) {
			from.startActivity(intent);
		} else {
			Log.e(TAG, "startExternalActivity: FAILED");
		}

	}

	public static void sendBroadcastAction(Activity from, String action) {
		Intent intent = new Intent();
		intent.setAction(action);
		from.sendBroadcast(intent);
	}

	/**
	 * Sends one key/value pair to a service in the settings package. The explicit class name
	 * targets that one component, and the pair is packed into a DisplaySettings object as value1
	 * and value2. cycleLanguage calls this with key 204 and the new language ordinal.
	 */
	public static void saveDisplaySettings(Activity from, int key, int value) {
		Intent i = new Intent();
		i.setClassName(AppSettings.SETTINGS_PACKAGE, "com.raltedex.mercurysettings.MercurySettingsService");
		i.setAction(AppLauncher.SAVE_SETTINGS_ACTION);
		DisplaySettings settings = new DisplaySettings();
		settings.value1 = key;
		settings.value2 = value;
		// Passing an object through putExtra needs DisplaySettings to be Parcelable or
		// Serializable.
		i.putExtra(SAVE_SETTINGS_ACTION, settings);
		from.startService(i);
	}

	/**
	 * The view is appended to the android.R.id.content frame, above children already there;
	 * removeAllContentViews empties the same frame.
	 */
	public static void addViewToContent(Activity act, View v) {
		ViewGroup contents = (ViewGroup) act.findViewById(android.R.id.content);
		contents.addView(v);
	}

	/**
	 * A null view, or a view that has no parent, is left alone without error.
	 */
	public static void removeViewFromParent(Activity act, View v) {
		if (v == null) {
			return;
		}
		ViewGroup parent = (ViewGroup) v.getParent();
		if (parent != null) {
			parent.removeView(v);
		}
	}

	public static void removeAllContentViews(Activity act) {
		ViewGroup contents = (ViewGroup) act.findViewById(android.R.id.content);
		contents.removeAllViews();
	}

	/**
	 * The language is applied before the window flags and orientation. Orientation is reverse
	 * landscape when the license file exists or the model matches; otherwise a stored orientation
	 * of 1 gives reverse landscape and any other value gives landscape. Example: no file, other
	 * model, setting 0 gives SCREEN_ORIENTATION_LANDSCAPE.
	 */
	public static void applyImmersiveLayout(Activity act) {
		DisplayController display = new DisplayController(act);
		display.setLanguage(AppSettings.get(act).language);
		act.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		act.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		int current_orientation_setting = AppSettings.get(act).orientation;

		act.setRequestedOrientation(AppLauncher.hasLicenseFile() || AppLauncher.isDeviceModelHT7() ? ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
				: current_orientation_setting == 1 ? ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		// hasLicenseFile is a fresh file-existence check each time, so it runs twice during this
		// method.
		if (AppLauncher.hasLicenseFile()) {
			hideSystemUi(act);
		}
	}

	public static boolean hasLicenseFile() {
		File filesDir = Environment.getExternalStoragePublicDirectory("data");
		File license_file = new File(filesDir, "A8K56S8NYFAJKLAH.cbr");
		return license_file.exists();
	}

	public static boolean isDeviceModel719v92() {
		return android.os.Build.MODEL.equals(MODEL_719V92);
	}

	public static boolean isDeviceModelHT7() {
		return android.os.Build.MODEL.equals(MODEL_HT7);
	}

	public static boolean isDeviceModelSMT900() {
		return android.os.Build.MODEL.equals(MODEL_SM_T900);
	}

	public static boolean isDeviceModelSMT800() {
		return android.os.Build.MODEL.equals(MODEL_SM_T800);
	}

	public static void setSpecialWindowFlag(Activity act) {
		act.getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
				WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
	}

	/**
	 * The available languages are the ordinals of ENG, FRE and SPA, in that order. The current
	 * language moves to the next entry and wraps at the end. Example: current is SPA at index 2,
	 * then 2+1=3 reaches the size 3, so it wraps to 0 (ENG). The return value is the list index,
	 * not the ordinal. If the current language is not in the list, nothing is saved, nothing is
	 * recreated, and the method returns 0.
	 */
	public static int cycleLanguage(Activity act) {
		int current_language = AppSettings.get(act).language;

		List<Integer> available_languages = new ArrayList<Integer>();
		available_languages.add(LanguageCode.LANG_ENG.ordinal());
		available_languages.add(LanguageCode.LANG_FRE.ordinal());
		available_languages.add(LanguageCode.LANG_SPA.ordinal());
		int new_position = 0;
		for (int i = 0; i < available_languages.size(); i++) {
			if (available_languages.get(i) == current_language) {
				new_position = i;
				new_position += 1;
				if (new_position >= available_languages.size()) {
					new_position = 0;
				}
				AppLauncher.saveDisplaySettings(act, 204, available_languages.get(new_position));
				DisplayController controller = new DisplayController(act);
				controller.setLanguage(available_languages.get(new_position));

				// Recreating rebuilds the activity so its views load again after the language has
				// been both sent to the service and applied locally.
				act.recreate();

				break;
			}
		}

		return new_position;
	}

	/**
	 * Checks for a second marker file in the same public "data" directory as hasLicenseFile.
	 */
	public static boolean hasCzechVersionFile(Activity act) {
		File filesDir = Environment.getExternalStoragePublicDirectory("data");
		File file = new File(filesDir, "CZECH_VERSION.txt");
		return file.exists();
	}

	/**
	 * Hides system UI (status bar and navigation bar).
	 */
	public static void hideSystemUi(Activity act) {
		int sdk_version = Build.VERSION.SDK_INT;

		int flags = act.getWindow().getDecorView().getSystemUiVisibility();
		if (sdk_version >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			flags ^= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
		}
		if (sdk_version >= Build.VERSION_CODES.JELLY_BEAN) {
			flags ^= View.SYSTEM_UI_FLAG_FULLSCREEN;
		}

		// IMMERSIVE with FULLSCREEN and HIDE_NAVIGATION hides the status and navigation bars. The
		// LAYOUT_* flags lay content out as if the bars were absent, so it does not jump when they
		// reappear.
		act.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE
				| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN
				| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
	}

	/**
	 * Broadcasts the plug state as the boolean extra "state" on a fixed action string.
	 */
	public static void sendHdmiPlugged(Context act, boolean plugged) {
		Intent i = new Intent();
		i.setAction("android.intent.action.HDMI_PLUGGED");
		i.putExtra("state", plugged);
		act.sendBroadcast(i);
	}

	/**
	 * The metrics follow the current rotation, so height and width swap when the display turns.
	 */
	public static int getScreenHeight(Activity act) {
		DisplayMetrics metrics = new DisplayMetrics();
		act.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return metrics.heightPixels;
	}

	public static int getScreenWidth(Activity act) {
		DisplayMetrics metrics = new DisplayMetrics();
		act.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return metrics.widthPixels;
	}

	/**
	 * Substring match on Build.MODEL; it is case-sensitive.
	 */
	public static boolean isSlateDevice() {
		return Build.MODEL.contains("Slate");
	}
}
