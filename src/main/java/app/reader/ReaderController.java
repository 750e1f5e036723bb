/*
 * Declares the reading controls the screen drives (start, pause and resume, moves by sentence and
 * by page, reading from a touched point) and the listener through which the controller reports the
 * loaded text, the word being read and changes of state.
 */
package app.reader;

import android.view.MotionEvent;

/**
 * Reads the recognized page aloud, sentence by sentence, and tells its listener which word is being
 * read.
 */
public interface ReaderController {

    interface ReaderListener {
        /** The whole text of the page, once it is loaded. */
        void onSaveText(String text);

        /** The word now being read, its page (recognition zone) and the number of recognized regions. */
        void onPageReady(WordGroup currentWord, int pageIdx, int totalRegions);

        /** Reading reached the end of the text. */
        void onPauseRequested();

        /** There is text that can be saved. */
        void onShowSave();

        /** There is no text to save. */
        void onHideSave();

        /**
         * Reading stopped, so the view should stop following the text.
         */
        void onAutoScrollOff();

        /**
         * A sentence began to play.
         */
        void onAutoScrollOn();

        /** There is nothing to read. */
        void onExit();
    }

    void start();

    boolean isPaused();

    boolean isPlaying();

    void pause();

    void resume();

    void stop();

    void restart();

    void reset();

    void resetState();

    void nextLine();

    void prevLine();

    void nextPage();

    void prevPage();

    void readByPoint(ReadingView view, MotionEvent event);
}
