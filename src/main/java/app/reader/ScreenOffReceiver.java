/*
 * Finishes the activity it was built with as soon as any broadcast it is registered for arrives,
 * without looking at the intent.
 */
package app.reader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered by MercuryBaseActivity for SCREEN_OFF: the activity keeps the screen on while it
 * runs, so the screen going off ends it.
 */
class ScreenOffReceiver extends BroadcastReceiver {
    final MercuryBaseActivity activity;

    ScreenOffReceiver(MercuryBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.finish();
    }
}
