/*
 * Drives page reading: start loads the recognized text with PageLoadTask, whose LoadCallback
 * methods group the characters into words and sentences, hand the whole text to the listener and
 * play the first sentence. play speaks one sentence and records where each word starts in the
 * spoken text; the SpeechPlayer reports back through ViewCallback, where word ranges become
 * onPageReady calls and the end of a sentence moves to the next. Navigation methods only pick a
 * sentence and call play; pause keeps sentenceIndex so resume starts that sentence again.
 */
package app.reader;

import android.app.Activity;
import android.graphics.Matrix;
import android.view.MotionEvent;

import com.raltedex.mercurypagereader.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the recognized words of the page and reads them aloud one sentence at a time through the
 * SpeechPlayer. The player's word-range events are mapped back onto the words of the sentence and
 * reported to the listener. A finished sentence starts the next one; after the last, the listener
 * is asked to pause and the end of the text is announced.
 */
public class ReaderControllerImpl implements ReaderController, LoadCallback, ViewCallback {

    Activity activity;
    ReaderListener listener;
    List<SentenceGroup> sentences = new ArrayList<SentenceGroup>();
    /**
     * Number of characters loaded, passed on with every word reported.
     */
    int regionCount;
    int sentenceIndex;
    int wordIndex;
    /** Start of each word of the current sentence in the text spoken, from the first word spoken. */
    int[] wordStarts = new int[0];
    boolean paused;
    /** Each sentence is spoken under a new id, so events of one stopped earlier are ignored. */
    int utteranceCount;

    public ReaderControllerImpl(Activity activity, ReaderListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void start() {
        new PageLoadTask(activity, this).execute(ImagePaths.getRecognizedTextPath(activity));
    }

    @Override
    public void onLoadStart() {
    }

    @Override
    public void onLoadSuccess(List<TextRegion> characters) {
        regionCount = characters.size();
        // A page with no sentences after grouping is handled like an empty load.
        sentences = SentenceGroup.groupIntoSentences(WordGroup.groupWords(characters));
        if (sentences.isEmpty()) {
            onLoadEmpty();
            return;
        }
        // The sentences are joined as they are, with no separator added here.
        String text = "";
        for (SentenceGroup sentence : sentences) {
            text += sentence.joinText();
        }
        listener.onSaveText(text);
        listener.onShowSave();
        play(0, 0);
    }

    @Override
    public void onLoadEmpty() {
        listener.onHideSave();
        listener.onExit();
    }

    /**
     * Speaks the sentence from the given word on. Nothing is read before the words are loaded.
     */
    void play(int sentence, int word) {
        if (sentences.isEmpty()) {
            return;
        }
        sentenceIndex = sentence;
        wordIndex = word;
        paused = false;
        listener.onAutoScrollOn();
        List<WordGroup> words = sentences.get(sentence).items;
        // Example: words "The cat sat" played from word 1 speak "cat sat " and give wordStarts [0,
        // 0, 4]; entries before the start word stay 0 but are never searched, as onWordHighlight
        // stops at wordIndex.
        wordStarts = new int[words.size()];
        String text = "";
        for (int i = word; i < words.size(); i++) {
            wordStarts[i] = text.length();
            text += words.get(i).getText() + " ";
        }
        SpeechPlayer s = SpeechPlayer.getInstance(activity);
        // The player queues new text behind old, so stopping first makes this sentence replace
        // what was being read.
        s.stop();
        s.setCallback(this);
        // The id changes with each play, so the end of a stopped sentence no longer matches in
        // onSpeechEnd and cannot advance reading.
        s.speak(text, "read_" + (++utteranceCount));
    }

    void endOfText() {
        listener.onPauseRequested();
        // The empty id matches no read id, so the end of this announcement starts nothing.
        SpeechPlayer.getInstance(activity).speak(activity.getString(R.string.READING_LAYOUT_READING_CONTROLS_EOF), "");
    }

    int pageOf(int sentence) {
        // A sentence's page is that of the first character of its first word.
        return sentences.get(sentence).items.get(0).chars.get(0).pageIndex;
    }

    @Override
    public void onSpeechStart(String id) {
    }

    @Override
    public void onSpeechEnd(String id) {
        if (paused || !id.equals("read_" + utteranceCount)) {
            return;
        }
        nextLine();
    }

    /**
     * offset counts in the text spoken; the word it falls in is the word being read.
     */
    @Override
    public void onWordHighlight(int offset, int count) {
        List<WordGroup> words = sentences.get(sentenceIndex).items;
        // Searching from the last word down finds the word with the greatest start at or before
        // offset; with wordStarts [0, 0, 4] and offset 5 it picks word 2. An offset before every
        // start reports nothing.
        for (int i = words.size() - 1; i >= wordIndex; i--) {
            if (wordStarts[i] <= offset) {
                WordGroup word = words.get(i);
                listener.onPageReady(word, word.chars.get(0).pageIndex, regionCount);
                return;
            }
        }
    }

    @Override
    public boolean isPaused() {
        return paused;
    }

    @Override
    public boolean isPlaying() {
        // False while no sentences are loaded, even when not paused.
        return !paused && !sentences.isEmpty();
    }

    @Override
    public void pause() {
        resetState();
        listener.onAutoScrollOff();
    }

    @Override
    public void stop() {
        pause();
    }

    @Override
    public void resume() {
        // Resuming starts the kept sentence again from its first word, not from the word reached.
        play(sentenceIndex, 0);
    }

    @Override
    public void restart() {
        play(0, 0);
    }

    /**
     * Back to the first sentence, paused.
     */
    @Override
    public void reset() {
        resetState();
        sentenceIndex = 0;
    }

    /**
     * Silences the player and marks reading paused; the place in the text is kept.
     */
    @Override
    public void resetState() {
        paused = true;
        SpeechPlayer.getInstance(activity).stop();
    }

    @Override
    public void nextLine() {
        if (sentenceIndex + 1 < sentences.size()) {
            play(sentenceIndex + 1, 0);
        } else {
            endOfText();
        }
    }

    @Override
    public void prevLine() {
        // At the first sentence this plays it again.
        play(Math.max(sentenceIndex - 1, 0), 0);
    }

    /**
     * Reads from the first sentence of the next page (recognition zone).
     */
    @Override
    public void nextPage() {
        for (int i = sentenceIndex + 1; i < sentences.size(); i++) {
            if (pageOf(i) != pageOf(sentenceIndex)) {
                play(i, 0);
                return;
            }
        }
        // With no later page the end of text is announced and nothing plays.
        endOfText();
    }

    /**
     * Reads from the first sentence of the previous page, or of the first page.
     */
    @Override
    public void prevPage() {
        int i = sentenceIndex;
        // Example with pages [0, 0, 1, 1, 2] at sentence 3: the first loop steps back over page 1
        // to sentence 1, the second walks to the start of page 0, sentence 0. From any sentence of
        // the first page both loops end at 0.
        while (i > 0 && pageOf(i) == pageOf(sentenceIndex)) {
            i--;
        }
        while (i > 0 && pageOf(i - 1) == pageOf(i)) {
            i--;
        }
        play(i, 0);
    }

    /**
     * Reads from the word under the point, mapped from the view onto the page picture.
     */
    @Override
    public void readByPoint(ReadingView view, MotionEvent event) {
        Matrix inverse = new Matrix();
        // The inverse of the image matrix turns view coordinates into picture coordinates, where
        // word bounds are kept.
        view.getImageMatrix().invert(inverse);
        float[] point = {event.getX(), event.getY()};
        inverse.mapPoints(point);
        for (int i = 0; i < sentences.size(); i++) {
            List<WordGroup> words = sentences.get(i).items;
            for (int j = 0; j < words.size(); j++) {
                // The first word in reading order whose bounds hold the point is read; a point on
                // no word changes nothing.
                if (words.get(j).getBounds().contains((int) point[0], (int) point[1])) {
                    play(i, j);
                    return;
                }
            }
        }
    }
}
