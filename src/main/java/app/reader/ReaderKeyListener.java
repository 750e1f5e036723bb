/*
 * Maps single key presses to reading actions. Up and down arrows change page, left restarts, right
 * resets and Enter toggles playback. C cycles zoom, minus and equals start and stop rendering, and
 * Escape pauses and closes the activity. Long presses and releases are never handled.
 */
package app.reader;

import android.view.KeyEvent;

class ReaderKeyListener implements KeyPressHandler.KeyListener {
    final ReadingActivity reader;

    ReaderKeyListener(ReadingActivity readingActivity) {
        reader = readingActivity;
    }

    @Override
    public boolean onKeyPressed(KeyEvent event) {
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_UP:
                reader.prevPage();
                return true;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                reader.nextPage();
                return true;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                reader.restartReading();
                return true;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                reader.resetReading();
                return true;
            case KeyEvent.KEYCODE_ENTER:
                reader.toggleReading();
                return true;
            case KeyEvent.KEYCODE_C:
                reader.cycleZoomLevel();
                return true;
            case KeyEvent.KEYCODE_MINUS:
                reader.startRendering();
                return true;
            case KeyEvent.KEYCODE_EQUALS:
                reader.stopRendering();
                return true;
            // Playback is paused before the activity finishes.
            case KeyEvent.KEYCODE_ESCAPE:
                reader.pauseReading();
                reader.finish();
                return true;
        }
        // Any other key returns false, reporting it as unhandled.
        return false;
    }

    @Override
    public boolean onKeyLongPressed(KeyEvent event) {
        return false;
    }

    @Override
    public boolean onKeyReleased(KeyEvent event) {
        return false;
    }
}
