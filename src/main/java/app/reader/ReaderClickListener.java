/*
 * Maps clicks and presses on the reading screen's controls, identified by view id, to actions on
 * the ReadingActivity. A click restarts the inactivity timer and then runs the action for the
 * matching id. A press pauses that timer and speaks the view's tag. Ids with no branch are
 * ignored.
 */
package app.reader;

import android.view.View;

class ReaderClickListener implements TouchDispatcher3.DispatchListener {
    final ReadingActivity reader;

    ReaderClickListener(ReadingActivity readingActivity) {
        reader = readingActivity;
    }

    @Override
    public void onClick(Object view) {
        // Events for anything that is not a View are dropped before the timer is touched.
        if (!(view instanceof View)) {
            return;
        }
        int viewId = ((View) view).getId();
        reader.inactivityTimer.resetTimer();

        if (viewId == ResourceIds2.wrapButton) {
            reader.player.resume();
        } else if (viewId == ResourceIds2.closeButton) {
            reader.pauseReading();
            reader.finish();
        } else if (viewId == ResourceIds2.toggleButton) {
            reader.toggleReading();
        } else if (viewId == ResourceIds2.prevPageButton) {
            reader.prevPage();
        } else if (viewId == ResourceIds2.nextPageButton) {
            reader.nextPage();
        } else if (viewId == ResourceIds2.prevLineButton) {
            reader.prevLine();
        } else if (viewId == ResourceIds2.nextLineButton) {
            reader.nextLine();
        } else if (viewId == ResourceIds2.refreshButton) {
            reader.refreshPages();
        } else if (viewId == ResourceIds2.zoomButton) {
            // On slate devices the button steps through zoom levels; elsewhere it switches between
            // no zoom and the saved zoom.
            if (AppLauncher.isSlateDevice()) {
                reader.cycleZoomLevel();
            } else {
                reader.toggleZoom();
            }
        } else if (viewId == ResourceIds2.saveButton) {
            // Whether speech was running is captured before the reset so that it can be resumed
            // afterwards.
            reader.wasPlaying = !reader.player.isPaused();
            reader.resetReaderState();
            if (reader.wasPlaying) {
                reader.player.resume();
            }
        }
    }

    /**
     * A press pauses the inactivity timer and speaks the view's tag text, except on
     * multiTouchArea. Exceptions, such as a view with no tag, are swallowed.
     */
    @Override
    public void onPress(Object view) {
        if (!(view instanceof View)) {
            return;
        }
        reader.inactivityTimer.pauseTimer();
        try {
            final int id = ((View) view).getId();
            if (id == ResourceIds2.multiTouchArea) {
                return;
            }
            reader.announce(((View) view).getTag().toString());
        } catch (Exception e) {
        }
    }
}
