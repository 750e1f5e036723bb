/*
 * Turns the raw key callbacks that an owner forwards into three listener events: a short press
 * reported on key-up, a long press reported when the system detects one, and the release after a
 * long press. The two private flags carry state from onKeyDown and onKeyLongPress to the following
 * onKeyUp, so for each key the calls must arrive in that order.
 */
package app.reader;

import android.view.KeyEvent;

public class KeyPressHandler {
    private static final String TAG = "MainActivity";

    KeyListener listener;

    static boolean active = false;

    private boolean tracking;
    private boolean longPressFired;

    public KeyPressHandler(KeyListener listener) {
        this.listener = listener;
    }

    public static boolean isBackKey(KeyEvent event) {
        return event.getKeyCode() == KeyEvent.KEYCODE_BACK;
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Tracking is what makes the system deliver onKeyLongPress for this key; returning true
        // claims every key-down, the back key included.
        event.startTracking();
        tracking = true;
        return true;
    }

    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        longPressFired = true;
        return listener.onKeyLongPressed(event);
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // A long press has fired, so its key-up goes to onKeyReleased instead of onKeyPressed,
        // and one press never reports both.
        if (longPressFired) {
            if (!event.isLongPress()) {
                longPressFired = false;
                return listener.onKeyReleased(event);
            }
            return true;
        }
        if (tracking) {
            tracking = false;
            return listener.onKeyPressed(event);
        }
        return false;
    }

    public interface KeyListener {
        boolean onKeyPressed(KeyEvent event);
        boolean onKeyLongPressed(KeyEvent event);
        boolean onKeyReleased(KeyEvent event);
    }
}
