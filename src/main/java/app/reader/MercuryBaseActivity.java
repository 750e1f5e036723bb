/*
 * Base activity that applies the saved orientation and display option, keeps the screen on in
 * fullscreen, and listens for screen-off broadcasts for its whole lifetime. The receiver is
 * registered in onCreate and unregistered in onDestroy. onKeyDown reports every key except Back as
 * unhandled.
 */
package app.reader;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;

public class MercuryBaseActivity extends Activity {
    private static final String TAG = "MercuryActivity";
    protected BroadcastReceiver screenOffReceiver = null;

    @Override
    public void onCreate(Bundle bundle) {
        // Orientation and the receiver are set up before super.onCreate; window flags are applied
        // after it.
        applyOrientation();
        registerScreenOffReceiver();
        super.onCreate(bundle);
        applyWindowSettings();
    }

    protected void registerScreenOffReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        // The null check keeps one receiver per instance, so a repeat call does not register
        // twice. If registration throws, the error is logged and the field still holds the
        // receiver.
        if (screenOffReceiver == null) {
            screenOffReceiver = new ScreenOffReceiver(this);
            try {
                registerReceiver(screenOffReceiver, intentFilter);
            } catch (Exception e) {
                Log.e(TAG, "Receiver failed");
            }
        }
    }

    protected void applyWindowSettings() {
        new DisplayController(this).apply(AppSettings.get(this).displayOption);
        // keep the screen on
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // setFlags with the same value as its mask turns fullscreen on without changing other
        // window flags.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.e(TAG, "onKeyDown");
        // Only Back is consumed. super is never called, so no key reaches default handling.
        return keyCode == KeyEvent.KEYCODE_BACK;
    }

    protected void applyOrientation() {
        if (AppSettings.get(this).orientation == 1) {
            // Setting 1 selects reverse landscape; any other value selects landscape.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    @Override
    protected void onDestroy() {
        unregisterScreenOffReceiver();
        super.onDestroy();
    }

    protected void unregisterScreenOffReceiver() {
        unregisterReceiver(screenOffReceiver);
    }
}
