package app.reader;

import android.view.KeyEvent;

import com.raltedex.mercurypagereader.R;

/**
 * Maps keys to picture navigation. Codes are Android key codes: 19-22 are the D-pad (up, down,
 * left, right), 66 Enter, 111 Escape, 112 forward delete.
 */
class KeyNavigationListener implements KeyPressHandler.KeyListener {
    final SavedPicturesActivity host;

    KeyNavigationListener(SavedPicturesActivity activity) {
        host = activity;
    }

    @Override
    public boolean onKeyPressed(KeyEvent keyEvent) {
        switch (keyEvent.getKeyCode()) {
            // Up goes to the previous picture and down jumps to the last one. Left goes to the
            // next picture and right jumps to the first.
            case 19:
                host.showPreviousPicture();
                return true;
            case 20:
                host.showLastPicture();
                return true;
            case 21:
                host.showNextPicture();
                return true;
            case 22:
                host.showFirstPicture();
                return true;
            case 66:
                host.reloadCurrentImage();
                // Enter reloads the image but still returns false, so the event is not consumed.
                break;
            case 111:
                host.showStatus(host.getString(R.string.TITLE_LAYOUT_BACKVIEW));
                host.closeActivity();
                return true;
            case 112:
                host.showPictureInfo();
                return true;
        }
        return false;
    }

    @Override
    public boolean onKeyLongPressed(KeyEvent keyEvent) {
        switch (keyEvent.getKeyCode()) {
            default:
                return false;
        }
    }

    @Override
    public boolean onKeyReleased(KeyEvent keyEvent) {
        return false;
    }
}
