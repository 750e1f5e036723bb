package app.reader;

import android.view.View;

import com.raltedex.mercurypagereader.R;

/**
 * Relays reader controller events to the activity and its views. Viewer-only events are dropped in
 * the renderer layout.
 */
class ReaderControllerListener implements ReaderController.ReaderListener {
    final ReadingActivity reader;

    ReaderControllerListener(ReadingActivity readingActivity) {
        reader = readingActivity;
    }

    @Override
    public void onSaveText(String text) {
        if (reader.pageViewer != null) {
            reader.pageViewer.showText(text);
        }
    }

    @Override
    public void onPageReady(WordGroup currentWord, int pageIdx, int totalRegions) {
        reader.onPageData(currentWord, pageIdx, totalRegions);
    }

    /**
     * A pause request stops the player, as a tap does while reading.
     */
    @Override
    public void onPauseRequested() {
        reader.player.stop();
    }

    /**
     * The tag set here is what a press on the button speaks through announce.
     */
    @Override
    public void onShowSave() {
        View saveButton = reader.findViewById(ResourceIds2.saveButton);
        if (saveButton != null) {
            saveButton.setTag(reader.getString(R.string.SAVE_TEXT));
            saveButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * After this, a press on the button speaks an empty string. The side touch area is
     * removed, and the inactivity timer that a press pauses is resumed.
     */
    @Override
    public void onHideSave() {
        View saveButton = reader.findViewById(ResourceIds2.saveButton);
        View tapPanel = reader.findViewById(ResourceIds2.sideTouchArea);
        if (saveButton != null) {
            saveButton.setTag("");
            saveButton.setVisibility(View.INVISIBLE);
        }
        if (tapPanel != null) {
            AppLauncher.removeViewFromParent(reader, tapPanel);
        }
        reader.inactivityTimer.resumeTimer();

    }

    /**
     * Auto-scroll applies only to the wrapped viewer.
     */
    @Override
    public void onAutoScrollOff() {
        if (reader.pageViewer != null) {
            reader.pageViewer.setAutoScroll(false);
        }
    }

    @Override
    public void onAutoScrollOn() {
        if (reader.pageViewer != null) {
            reader.pageViewer.setAutoScroll(true);
        }
    }

    @Override
    public void onExit() {
        reader.finish();
    }

}
