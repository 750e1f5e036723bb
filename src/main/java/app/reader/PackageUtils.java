/*
 * Queries PackageManager for installed applications, preferred packages and launcher activities,
 * filters them by ApplicationInfo flag bits, logs them, and launches packages by name. The launch
 * helpers resolve a launch intent and start it only when one exists. Label lookup goes through
 * getAppLabel, which getLauncherLabels uses and logComponentList then sorts. All helpers are
 * static, and the private constructor prevents instances.
 */
package app.reader;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class PackageUtils {
    public static final String TAG = "RaltedexUtilityApplication";

    private PackageUtils() {
    }

    public static boolean hasFlag(ApplicationInfo applicationInfo, int flag) {
        // True when any bit of the mask is set, not only when all of them are; a mask of 0 always
        // gives false.
        return (applicationInfo.flags & flag) != 0;
    }

    /**
     * An updated system app gets both labels, e.g. "pkg System  Updated System ".
     */
    public static String describeApplication(ApplicationInfo applicationInfo) {
        // Concatenating with an empty string turns a null package name into the text "null".
        String str = "" + applicationInfo.packageName;
        if (hasFlag(applicationInfo, ApplicationInfo.FLAG_SYSTEM)) {
            str = str + " System ";
        }
        if (hasFlag(applicationInfo, ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)) {
            return str + " Updated System ";
        }
        return str;
    }

    public static List<ApplicationInfo> getInstalledApplications(Activity activity) {
        return activity.getPackageManager().getInstalledApplications(PackageManager.GET_ACTIVITIES);
    }

    /**
     * An app is kept when it has at least one required bit and none of the excluded bits, since
     * hasFlag tests any bit. The order of the installed list is preserved.
     */
    public static List<ApplicationInfo> getFilteredApplications(Activity activity, int requiredFlags, int excludedFlags) {
        List<ApplicationInfo> installedApplications = getInstalledApplications(activity);
        ArrayList<ApplicationInfo> arrayList = new ArrayList<>();
        for (ApplicationInfo next : installedApplications) {
            if (hasFlag(next, requiredFlags) && !hasFlag(next, excludedFlags)) {
                arrayList.add(next);
            }
        }
        return arrayList;
    }

    public static void logApplications(Activity activity) {
        Log.e(TAG, "Applications: ");
        for (ApplicationInfo applicationInfo : getInstalledApplications(activity)) {
            Log.e(TAG, "\t" + applicationInfo.packageName);
        }
    }

    public static List<ApplicationInfo> getUserApplications(Activity activity) {
        // -1 sets every bit, so the required test passes for any app with at least one flag set;
        // apps with FLAG_SYSTEM are then dropped.
        return getFilteredApplications(activity, -1, ApplicationInfo.FLAG_SYSTEM);
    }

    public static void logUserApplications(Activity activity) {
        List<ApplicationInfo> userApplications = getUserApplications(activity);
        Log.e(TAG, "User Apps: ");
        for (ApplicationInfo applicationInfo : userApplications) {
            // Logs each ApplicationInfo's toString, not just the package name as logApplications
            // does.
            Log.e(TAG, "\t" + applicationInfo);
        }
    }

    public static boolean isSystemPackage(PackageInfo packageInfo) {
        // Same bit test as hasFlag with FLAG_SYSTEM, read through the package's applicationInfo.
        return (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    public static List<PackageInfo> getPreferredPackages(Activity activity) {
        return activity.getPackageManager().getPreferredPackages(PackageManager.GET_ACTIVITIES);
    }

    public static void logPackages(Activity activity) {
        Log.e(TAG, "Packages: ");
        for (PackageInfo next : getPreferredPackages(activity)) {
            Log.e(TAG, "\t" + next);
        }
    }

    /**
     * getLaunchIntentForPackage returns null for a package that has no launcher activity; nothing
     * is started then.
     */
    public static void launchApp(Activity activity, String packageName) {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            activity.startActivity(intent);
        }
    }

    /**
     * Launches the first installed match and stops. If the package is absent, or has no launcher
     * activity, nothing is started.
     */
    public static void launchPdfReader(Activity activity) {
        PackageManager packageManager = activity.getPackageManager();
        Iterator<ApplicationInfo> it = packageManager.getInstalledApplications(PackageManager.GET_ACTIVITIES).iterator();
        // The loop ends either when the iterator is exhausted or at the first app whose package
        // name matches exactly.
        while (true) {
            if (it.hasNext()) {
                ApplicationInfo next = it.next();
                if (next.packageName.equals("com.adobe.reader")) {
                    Intent intent = packageManager.getLaunchIntentForPackage(next.packageName);
                    if (intent != null) {
                        activity.startActivity(intent);
                    }
                    break;
                }
            } else {
                break;
            }
        }
    }

    public static Drawable getAppIcon(Activity activity, String packageName) {
        PackageManager packageManager = activity.getPackageManager();
        Drawable drawable = null;
        try {
            // getApplicationIcon throws NameNotFoundException for an unknown package; the stack
            // trace is printed and null is returned.
            drawable = packageManager.getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return drawable;
    }

    public static List<ResolveInfo> getLauncherActivities(Activity activity) {
        // MAIN plus LAUNCHER selects the activities a home screen lists; flags 0 adds no extra
        // filtering.
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        return activity.getPackageManager().queryIntentActivities(intent, 0);
    }

    /**
     * Collects the display labels. Entries whose label cannot be resolved are skipped.
     */
    public static List<String> getLauncherLabels(Activity activity) {
        List<ResolveInfo> launcherActivities = getLauncherActivities(activity);
        PackageManager packageManager = activity.getPackageManager();
        ArrayList<String> arrayList = new ArrayList<>();
        for (ResolveInfo resolveInfo : launcherActivities) {
            String appLabel = getAppLabel(packageManager, resolveInfo);
            if (appLabel != null) {
                arrayList.add(appLabel);
            }
        }
        return arrayList;
    }

    public static String getAppLabel(PackageManager packageManager, ResolveInfo resolveInfo) {
        if (resolveInfo == null) {
            return null;
        }
        try {
            ActivityInfo activityInfo = resolveInfo.activityInfo;
            // Prefers the activity's own label resource, read from the owning app's resources.
            // labelRes 0 means the activity has none, so the application label is used instead. A
            // NameNotFoundException yields null, which getLauncherLabels skips.
            Resources resourcesForApplication = packageManager.getResourcesForApplication(activityInfo.applicationInfo);
            int labelRes = activityInfo.labelRes;
            if (labelRes != 0) {
                return resourcesForApplication.getString(labelRes);
            }
            return activityInfo.applicationInfo.loadLabel(packageManager).toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void logInstalledComponents(Activity activity) {
        Log.e(TAG, "Installed Components:");
        for (ResolveInfo next : getLauncherActivities(activity)) {
            // One line per launcher activity, so a package with several launcher activities is
            // logged several times.
            Log.e(TAG, "" + next.activityInfo.packageName);
        }
    }

    public static void logComponentList(Activity activity) {
        List<String> launcherLabels = getLauncherLabels(activity);
        // Sorts in place by String natural order, which is case-sensitive, so uppercase labels
        // come before lowercase ones.
        Collections.sort(launcherLabels);
        Log.e(TAG, "Installed Component List: ");
        for (String str : launcherLabels) {
            Log.e(TAG, "\t" + str);
        }
    }
}
