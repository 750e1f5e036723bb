/*
 * Static helpers that get an Activity from a Context and relaunch the app through its launch
 * intent.
 */
package app.reader;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public class ActivityUtils {


	public static Activity getActivity(Context cxt) {
		Activity a = asActivity(cxt);
		// Falls back to the application context, which counts only if it is itself an Activity, so
		// the result can still be null.
		if(a==null)
			a = asActivity(cxt.getApplicationContext());

		return a;
	}

	private static Activity asActivity(Context cxt) {
		return (cxt instanceof Activity ? (Activity) cxt : null);
	}


	public static void restartApp(Activity a) {
		final Context context = a.getBaseContext();
		PackageManager packageManager = context.getPackageManager();
		Intent intent = packageManager.getLaunchIntentForPackage(context.getPackageName());
		// If the launch activity is already in the task, the activities above it are finished
		// rather than stacking a new copy on top.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		a.startActivity(intent);
	}

}
