package app.reader;

import android.view.KeyEvent;

public class KeyPressHandler {
    private static final String TAG = "MainActivity";

    KeyListener listener;

    static boolean active = false;

    private boolean tracking;
    private boolean downHandled;

    public KeyPressHandler(KeyListener listener) {
        this.listener = listener;
    }

    public static boolean isBackKey(KeyEvent event) {
        return event.getKeyCode() == KeyEvent.KEYCODE_BACK;
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Tracking the down event is what lets the framework deliver onKeyLongPress for this key.
        event.startTracking();
        tracking = true;
        return true;
    }

    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        downHandled = true;
        return listener.onBackLongPressed(event);
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // A long press has fired, so its key-up goes to onBackReleased instead of onBackPressed,
        // and one press never reports both.
        if (downHandled) {
            if (!event.isLongPress()) {
                downHandled = false;
                return listener.onBackReleased(event);
            }
            return true;
        }
        if (tracking) {
            tracking = false;
            return listener.onBackPressed(event);
        }
        return false;
    }

    public interface KeyListener {
        boolean onBackPressed(KeyEvent event);
        boolean onBackLongPressed(KeyEvent event);
        boolean onBackReleased(KeyEvent event);
    }
}
