/*
 * Holds the activity only to finish it; finish returns at once, and the activity is destroyed
 * later through its lifecycle.
 */
package app.reader;

import android.app.Activity;

/**
 * The exit question of an activity: confirming it (ConfirmClickListener) ends the activity.
 */
class ExitDialogController {
    final Activity activity;

    ExitDialogController(Activity activity) {
        this.activity = activity;
    }

    void onConfirm() {
        activity.finish();
    }
}
