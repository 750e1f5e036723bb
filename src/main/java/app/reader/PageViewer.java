/*
 * Turns reading progress into a moving highlight in an EditText. showWords finds each word by
 * searching the text around the last mark, so a word repeated on the page is matched to its
 * nearest occurrence. Each of the two spans is a single object, so setting it again moves the mark
 * instead of adding one. start and stop gate the marking; the zoom and scroll settings can change
 * at any time.
 */
package app.reader;

import android.app.Activity;
import android.graphics.Color;
import android.text.Editable;
import android.text.Spannable;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.widget.EditText;

/**
 * Shows the page's text wrapped in an EditText and marks the word being read. Zoom 0 keeps the
 * text size the view was built with; a level z sizes the text to z/20 of the screen height, the
 * scale TextZoomListener's pinch limits use.
 */
public class PageViewer {

    Activity activity;
    EditText editText;
    float baseTextSize;
    boolean autoScroll = true;
    boolean running = true;
    BackgroundColorSpan mark = new BackgroundColorSpan(Color.YELLOW);
    ForegroundColorSpan markText = new ForegroundColorSpan(Color.BLACK);
    /**
     * Character offset of the last mark; showText resets it to 0 for a new page.
     */
    int markOffset;

    public PageViewer(Activity activity, EditText editText, int zoom) {
        this.activity = activity;
        this.editText = editText;
        // Read before setZoom runs, so zoom 0 can later restore the original size.
        baseTextSize = editText.getTextSize();
        setZoom(zoom);
    }

    public void showText(String text) {
        editText.setText(text);
        markOffset = 0;
    }

    /**
     * Marks the occurrence of the word nearest to the last mark, and brings it into view while
     * auto-scroll is on. Does nothing while stopped.
     */
    public void showWords(WordGroup word) {
        if (!running) {
            return;
        }
        Editable text = editText.getText();
        String w = word.getText();
        // Example: in "a cat a dog" with the mark at 4, the word "a" is found after at 6 and
        // before at 0. 6 is 2 away and 0 is 4 away, so 6 is marked; a tie also goes to the later
        // match.
        int after = text.toString().indexOf(w, markOffset);
        int before = text.toString().lastIndexOf(w, markOffset);
        int start = after;
        if (after == -1 || (before != -1 && markOffset - before < after - markOffset)) {
            start = before;
        }
        // A word not in the text leaves the old mark and offset unchanged.
        if (start == -1) {
            return;
        }
        markOffset = start;
        // Setting a span that is already attached moves it, so only one word is marked at a time.
        text.setSpan(mark, start, start + w.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setSpan(markText, start, start + w.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (autoScroll) {
            // Scrolls just far enough to show the marked word's first character.
            editText.bringPointIntoView(start);
        }
    }

    public void setZoom(int zoom) {
        if (zoom == 0) {
            editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseTextSize);
        } else {
            // The display height is in pixels: at 1920, zoom 1 gives 96 px text and zoom 2 gives
            // 192 px.
            int height = activity.getWindowManager().getDefaultDisplay().getHeight();
            editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, height * zoom / 20f);
        }
    }

    public void setAutoScroll(boolean autoScroll) {
        this.autoScroll = autoScroll;
    }

    public void start() {
        running = true;
    }

    /**
     * The word mark is cleared and the words read are no longer marked until start.
     */
    public void stop() {
        running = false;
        // Removing the spans clears the mark; markOffset is kept, so the search starts near the
        // same place after start.
        editText.getText().removeSpan(mark);
        editText.getText().removeSpan(markText);
    }
}
