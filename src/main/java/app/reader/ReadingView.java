/*
 * Serves two roles with one class. Built with a Context it draws the page picture through
 * imageMatrix, which fitImage sets and readByPoint inverts, with rectangles in picture coordinates
 * over it, and onTouchEvent sorts each gesture into a tap, drags or a release for the
 * TouchCallback. Built with an Activity it is a column of a scrolling TextView and a play/pause
 * button, where highlightRange marks the part being read. The text methods need the second
 * constructor, since the first leaves contentView and middleButton unset.
 */
package app.reader;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.raltedex.mercurypagereader.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Built with a Context it is the page view: the page picture drawn through the image matrix, with
 * the marked rectangles (in picture coordinates) over it, and taps, drags and releases reported to
 * the controls listener. Built for ReadingController it shows the text read, with the range being
 * read marked, and the middle (play/pause) button.
 */
public class ReadingView extends LinearLayout {

    Bitmap bitmap;
    Matrix imageMatrix = new Matrix();
    /**
     * Outlined in red; both lists are in picture coordinates and drawn under the image matrix.
     */
    List<Rect> rectangles = new ArrayList<Rect>();
    /**
     * Outlined in blue, after the red ones.
     */
    List<Rect> ignoredRectangles = new ArrayList<Rect>();
    Paint paint = new Paint();
    TouchCallback controlsListener;
    /**
     * Where the current gesture went down, for the slop test.
     */
    float downX, downY;
    /**
     * Set once a gesture moves past the slop or gets a second finger; decides between release and
     * tap when the finger lifts.
     */
    boolean dragging;

    TextView contentView;
    HighlightTextView middleButton;
    String text, sourceText, content;
    AppSettings settings;

    public ReadingView(Context context) {
        super(context);
        // A LinearLayout skips onDraw unless this is cleared, and the picture would not be drawn.
        setWillNotDraw(false);
        paint.setStyle(Paint.Style.STROKE);
        // The 4 px stroke is drawn under the image matrix, so it scales with the picture.
        paint.setStrokeWidth(4);
    }

    /**
     * content is the text shown and the one highlightRange offsets count in. The view has the id
     * 14 that ReadingController looks it up by.
     */
    public ReadingView(Activity activity, String text, String sourceText, String content, AppSettings settings, boolean wrapLines) {
        this(activity);
        this.text = text;
        this.sourceText = sourceText;
        this.content = content;
        this.settings = settings;
        setId(14);
        setOrientation(VERTICAL);
        setBackgroundColor(settings.backgroundColor);

        contentView = new TextView(activity);
        contentView.setText(content);
        contentView.setTextColor(settings.textColor);
        // Without wrapping, long lines scroll sideways instead of breaking.
        contentView.setHorizontallyScrolling(!wrapLines);
        ScrollView scroll = new ScrollView(activity);
        scroll.addView(contentView);
        // Height 0 with weight 1 gives the text all the height left above the button.
        addView(scroll, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));

        middleButton = new HighlightTextView(activity);
        middleButton.setTextColor(settings.textColor);
        addView(middleButton, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setMiddleButtonToPlay();
    }

    public void setMiddleButtonToPlay() {
        String label = getContext().getString(R.string.PLAY);
        middleButton.setText(label);
        // The tag is kept equal to the label shown.
        middleButton.setTag(label);
    }

    public void setMiddleButtonToPause() {
        String label = getContext().getString(R.string.PAUSE);
        middleButton.setText(label);
        middleButton.setTag(label);
    }

    /**
     * Marks count characters of the content from offset; the mark replaces the last one. While
     * reading starts, the marked line is also brought into view.
     */
    public void highlightRange(int offset, int count, boolean reading) {
        // A fresh SpannableString made from content drops the previous mark.
        SpannableString s = new SpannableString(content);
        // The end is clamped to the content, so a count running past the end marks up to the last
        // character.
        int end = Math.min(offset + count, content.length());
        s.setSpan(new BackgroundColorSpan(settings.highlightColor), offset, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        contentView.setText(s);
        if (reading) {
            contentView.bringPointIntoView(offset);
        }
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }

    public Bitmap getImageBitmap() {
        return bitmap;
    }

    /**
     * Scales the picture to factor times the scale that fits it in the view, with the picture point
     * (centerX, centerY) at the view's centre. Before the view is laid out there is nothing to fit.
     */
    public void fitImage(float factor, float centerX, float centerY) {
        int width = getWidth();
        int height = getHeight();
        if (bitmap == null || width == 0 || height == 0) {
            return;
        }
        // Example: a 1080 x 1920 view and a 2160 x 1440 picture give min(0.5, 1.33) = 0.5;
        // centring picture point (1080, 720) translates by (540 - 540, 960 - 360) = (0, 600), so
        // the picture fills the width between y 600 and 1320.
        float scale = factor * Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        imageMatrix.setScale(scale, scale);
        // The translation is applied after the scale, so it is in view pixels.
        imageMatrix.postTranslate(width / 2f - centerX * scale, height / 2f - centerY * scale);
        invalidate();
    }

    public Matrix getImageMatrix() {
        // The live matrix is returned; changes made to it show at the next draw.
        return imageMatrix;
    }

    public void setRectanglesToDraw(List<Rect> rects) {
        // The list itself is kept and read again on each onDraw.
        rectangles = rects;
        invalidate();
    }

    public void setIgnoredRectanglesToDraw(List<Rect> rects) {
        ignoredRectangles = rects;
        invalidate();
    }

    public void setControlsListener(TouchCallback listener) {
        controlsListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) {
            return;
        }
        canvas.save();
        // Concatenating the matrix lets the bitmap and rectangles be drawn in picture coordinates.
        canvas.concat(imageMatrix);
        canvas.drawBitmap(bitmap, 0, 0, null);
        paint.setColor(Color.RED);
        for (Rect r : rectangles) {
            canvas.drawRect(r, paint);
        }
        paint.setColor(Color.BLUE);
        for (Rect r : ignoredRectangles) {
            canvas.drawRect(r, paint);
        }
        canvas.restore();
    }

    /**
     * A touch that lifts where it went down is a tap; one that moved past the touch slop is a drag,
     * reported while it moves and when it is released.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (controlsListener == null) {
            // Without a listener the view falls back to LinearLayout's own handling.
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A gesture of several fingers is no tap: it ends as a release, as a drag does.
                dragging = true;
                break;
            case MotionEvent.ACTION_MOVE:
                // Movement counts only past the system touch slop, so small jitters of a finger
                // still end as a tap.
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (Math.abs(event.getX() - downX) > slop || Math.abs(event.getY() - downY) > slop) {
                    dragging = true;
                }
                if (dragging) {
                    controlsListener.onDragEvent(event);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    controlsListener.onReleaseEvent(event);
                } else {
                    controlsListener.onReadTap(event);
                }
                break;
        }
        // Claiming every event keeps the rest of the gesture coming to this view.
        return true;
    }
}
