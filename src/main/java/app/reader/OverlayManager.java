/*
 * Keeps one static instance tied to one activity. Asking with another activity replaces it, and
 * the old manager's shown view is forgotten, not removed.
 */
package app.reader;

import android.app.Activity;
import android.view.View;

/**
 * Shows one view at a time over an activity's content. There is one manager, for the activity
 * last asked for.
 */
public class OverlayManager {
    private static OverlayManager instance = null;
    private final Activity activity;
    private View shownView = null;

    private OverlayManager(Activity activity) {
        this.activity = activity;
    }

    public static OverlayManager getInstance(Activity activity) {
        if (instance == null || instance.activity != activity) {
            instance = new OverlayManager(activity);
        }
        return instance;
    }

    /**
     * Adds v on top of the content and removes the view shown before it.
     */
    public void showView(View v) {
        // The previous view is removed first, so only one overlay stays attached; on the first
        // call shownView is null, and null is what removeViewFromParent receives.
        AppLauncher.removeViewFromParent(activity, shownView);
        shownView = v;
        AppLauncher.addViewToContent(activity, v);
    }
}
