/*
 * Keeps the page bitmap, zoom and current word in one place and works out the view's fit again
 * whenever any of them or the view's layout changes; render is the only path to fitImage. attach
 * must run first, because every other method uses the activity and view it stores. start and stop
 * gate showWords only, so zoom changes and renderAll still work while stopped.
 */
package app.reader;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.view.View;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows the page picture in a ReadingView at a zoom level: 0 fits the whole page in the view, and
 * each further level adds the fitting scale once more, centred on the word being read.
 */
public class PageRenderer implements View.OnLayoutChangeListener {

    /** Called when renderAtZoom is done. */
    public interface PageRenderListener {
        void onPageRendered();
    }

    /** Called when renderAll is done. */
    public interface RenderCallback {
        void onRenderEnd();
    }

    Activity activity;
    ReadingView readingView;
    int zoom;
    /**
     * The last word shown; it stays set after stop, so a later zoom above 0 still centres on it.
     */
    WordGroup word;
    /**
     * True from construction, so showWords works before start is ever called.
     */
    boolean running = true;

    /**
     * Shows the deskewed picture, or the input picture when there is none, and renders it again
     * whenever the view is laid out.
     */
    public void attach(Activity activity, ReadingView readingView, int zoom) {
        this.activity = activity;
        this.readingView = readingView;
        this.zoom = zoom;
        readingView.setImageBitmap(loadPage());
        // The listener lets the first real layout fit the page again, since the view may have no
        // size yet when attach runs.
        readingView.addOnLayoutChangeListener(this);
        render();
    }

    Bitmap loadPage() {
        File deskewed = new File(ImagePaths.getDeskewedImagePath(activity));
        if (deskewed.exists()) {
            // decodeFile returns null for a missing or undecodable file.
            return BitmapFactory.decodeFile(deskewed.getPath());
        }
        return BitmapFactory.decodeFile(ImagePaths.getInputImagePath(activity));
    }

    /**
     * Marks the word and keeps it in view. Does nothing while stopped.
     */
    public void showWords(WordGroup word) {
        if (!running) {
            return;
        }
        this.word = word;
        List<Rect> rects = new ArrayList<Rect>();
        // Only one rectangle is drawn, so each new word replaces the previous mark.
        rects.add(word.getBounds());
        readingView.setRectanglesToDraw(rects);
        render();
    }

    public void renderAtZoom(int zoom, PageRenderListener listener) {
        this.zoom = zoom;
        render();
        // Rendering is synchronous, so the listener runs after the new fit is applied.
        listener.onPageRendered();
    }

    /**
     * Reads the picture again and renders it at the current zoom.
     */
    public void renderAll(RenderCallback callback) {
        // Decodes the file again, so a deskewed picture written since attach is picked up.
        readingView.setImageBitmap(loadPage());
        render();
        callback.onRenderEnd();
    }

    public void start() {
        running = true;
    }

    /**
     * The word mark is cleared and the words read are no longer followed until start.
     */
    public void stop() {
        running = false;
        readingView.setRectanglesToDraw(new ArrayList<Rect>());
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        render();
    }

    void render() {
        Bitmap page = readingView.getImageBitmap();
        if (page == null) {
            return;
        }
        // Defaults to the page centre, which is used at zoom 0 and before any word is shown.
        float centerX = page.getWidth() / 2f;
        float centerY = page.getHeight() / 2f;
        if (zoom > 0 && word != null) {
            Rect bounds = word.getBounds();
            centerX = bounds.exactCenterX();
            centerY = bounds.exactCenterY();
        }
        // The scale factor is zoom + 1: zoom 0 gives 1, the plain fit, and zoom 2 gives 3, three
        // times the fitting scale, centred on the word's bounds.
        readingView.fitImage(zoom + 1, centerX, centerY);
    }
}
