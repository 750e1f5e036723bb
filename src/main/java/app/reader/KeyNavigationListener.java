/*
 * Translates hardware key presses into picture navigation on SavedPicturesActivity; long presses
 * and releases are never consumed.
 */
package app.reader;

import android.view.KeyEvent;

import com.raltedex.mercurypagereader.R;

/**
 * Maps keys to picture navigation.
 */
class KeyNavigationListener implements KeyPressHandler.KeyListener {
    final SavedPicturesActivity host;

    KeyNavigationListener(SavedPicturesActivity activity) {
        host = activity;
    }

    @Override
    public boolean onKeyPressed(KeyEvent keyEvent) {
        // Up and down select previous and last, and left and right select next and first.
        // Returning true marks a key as handled.
        switch (keyEvent.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_UP:
                host.showPreviousPicture();
                return true;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                host.showLastPicture();
                return true;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                host.showNextPicture();
                return true;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                host.showFirstPicture();
                return true;
            case KeyEvent.KEYCODE_ENTER:
                host.reloadCurrentImage();
                // Enter reloads the image but breaks out to return false, so the event still
                // counts as unhandled.
                break;
            case KeyEvent.KEYCODE_ESCAPE:
                // The status text is shown before the activity closes.
                host.showStatus(host.getString(R.string.TITLE_LAYOUT_BACKVIEW));
                host.closeActivity();
                return true;
            case KeyEvent.KEYCODE_FORWARD_DEL:
                host.showPictureInfo();
                return true;
        }
        // Any other key is reported as not handled.
        return false;
    }

    @Override
    public boolean onKeyLongPressed(KeyEvent keyEvent) {
        return false;
    }

    @Override
    public boolean onKeyReleased(KeyEvent keyEvent) {
        return false;
    }
}
