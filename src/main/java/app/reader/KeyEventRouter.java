/*
 * Turns an activity's raw key-down, long-press and key-up calls into press, long-press and release
 * callbacks on one listener. Key-down only starts tracking, so a short press is reported on
 * key-up. A long press sets a flag, and the key-up that follows is then reported as a release
 * instead of a press.
 */
package app.reader;

import android.view.KeyEvent;

public class KeyEventRouter {

    private static final String TAG = "MainActivity";
    KeyEventListener listener;

    public static boolean isBackKey(KeyEvent event){
        return event.getKeyCode()==KeyEvent.KEYCODE_BACK;
    }
    public KeyEventRouter(KeyEventListener keyEventListener){
        listener = keyEventListener;
    }

    static boolean keyTracking = false;
    private boolean longPressPending;

    public interface KeyEventListener {
        boolean onKeyPressed(KeyEvent event);
        boolean onKeyLongPressed(KeyEvent event);
        boolean onKeyReleased(KeyEvent event);
    }

    /**
     * startTracking is what lets the framework deliver a long press for this key later; returning
     * true claims the key-down.
     */
    public boolean trackKeyDown(int keyCode, KeyEvent event) {
        event.startTracking();
        return true;
    }

    public boolean handleLongPress(int keyCode, KeyEvent event)
    {
        longPressPending = true;
        return listener.onKeyLongPressed(event);
    }

    public boolean handleKeyUp(int keyCode, KeyEvent event) {
        // After a long press, a key-up not itself marked long-press clears the flag and is
        // reported as a release; one still marked long-press is consumed with no callback.
        if (longPressPending){
            if (!event.isLongPress()){
                longPressPending = false;
                return listener.onKeyReleased(event);
            } else {
                return true;
            }
        }
        return listener.onKeyPressed(event);
    }
}
