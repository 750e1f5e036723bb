/*
 * Handles taps on the reading view: a tap while playback is paused starts reading from the tapped
 * point, and a tap during playback stops it. Drag and release events are accepted and ignored.
 */
package app.reader;

import android.util.Log;
import android.view.MotionEvent;

class ReaderControlsListener implements TouchCallback {
    final ReadingActivity reader;

    ReaderControlsListener(ReadingActivity readingActivity) {
        reader = readingActivity;
    }

    @Override
    public void onReadTap(MotionEvent event) {
        if (reader.player.isPaused()) {
            reader.player.readByPoint(reader.readingView, event);
            Log.e(ReadingActivity.TAG, "readByPoint");
        } else {
            reader.player.stop();
            Log.e(ReadingActivity.TAG, "pause");
        }
    }

    @Override
    public void onDragEvent(MotionEvent event) {

    }

    @Override
    public void onReleaseEvent(MotionEvent event) {

    }
}
