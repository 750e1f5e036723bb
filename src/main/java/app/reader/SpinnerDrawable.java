package app.reader;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;

/**
 * Spinner drawable that draws an arc with an optional arrowhead. Its animation runs through
 * view.startAnimation on the given view rather than by scheduling itself.
 */
class SpinnerDrawable extends Drawable implements Animatable {

    /** The indicator ring, used to manage animation state. */
    private final RingState ring;

    /** Canvas rotation in degrees. */
    private float rotation;

    float rotationCount;

    /** Views, used to run animations */
    private View view;

    /** Animation durations in ms */
    private static final int ANIMATION_DURATION = 1332;

    /** The list of animators operating on this drawable. */
    private final ArrayList<Animation> animations = new ArrayList<Animation>();

    /** Delegate callback to enable "scheduleSelf" and "unscheduleSelf". */
    private final Drawable.Callback callback = new Drawable.Callback() {
        @Override
        public void invalidateDrawable(Drawable d) {
            invalidateSelf();
        }

        @Override
        public void scheduleDrawable(Drawable d, Runnable what, long when) {
            scheduleSelf(what, when);
        }

        @Override
        public void unscheduleDrawable(Drawable d, Runnable what) {
            unscheduleSelf(what);
        }
    };

    /** Resources, used to compute radius metrics. */
    private Resources resources;

    /** Intrinsic size in px. */
    private double widthPx;
    private double heightPx;

    /**
     * With a single color the next color equals the current one, so the color blend changes
     * nothing until setColorSchemes supplies more.
     */
    private final int[] colors = new int[] { Color.BLACK };

    /**
     * Sizes in dp; configureRing multiplies them by the display density.
     */
    private static final int LARGE_SIZE = 56;
    private static final int LARGE_ARROW_WIDTH = 12;
    private static final int LARGE_ARROW_HEIGHT = 6;
    private static final float LARGE_RADIUS = 12.5f;
    private static final float LARGE_STROKE = 3f;
    /** Layout information for the arrowhead. */
    private static final int ARROW_INSET = 5;
    private static final int SMALL_SIZE = 40;
    private static final float SMALL_ARROW_HEIGHT = 5f;
    private static final int SMALL_ARROW_WIDTH = 10;
    private static final float SMALL_RADIUS = 8.75f;
    private static final float SMALL_STROKE = 2.5f;

    static final int MODE_LARGE = 0;
    static final int MODE_DEFAULT = 1;

    static final Interpolator TRIM_INTERPOLATOR = new EaseInterpolator();

    private static final float START_TRIM = 0.5f;
    private static final float END_TRIM = 0.5f;
    /**
     * Divisor for the rotation target. Stored rotation 0 gives a target of floor(0/0.8)+1 = 1 full
     * turn; stored 1 gives floor(1.25)+1 = 2.
     */
    private static final float ROTATION_SNAP = 0.8f;
    private static final float FULL_ROTATION = 1080f;
    private static final float ARROW_SCALE = 5f;
    /**
     * The color blend runs only over the last 25% of each animation pass.
     */
    private static final float ARROW_START = 0.75f;
    private static final Interpolator LINEAR_INTERPOLATOR = new LinearInterpolator();

    public SpinnerDrawable(Context context, View view) {
        this.view = view;
        resources = context.getResources();
        ring = new RingState(callback);
        // Must come before setSize, because configureRing calls setColorIndex(0), which reads
        // colors.
        ring.setColorSchemes(colors);

        setSize(MODE_DEFAULT);
        setupAnimation();
    }

    /**
     * Adjust the drawable bounds based on the current render parameters.
     */
    private void configureRing(double backgroundWidthDp, double backgroundHeightDp, double centerRadiusDp,
                               double strokeWidthDp, float arrowWidthDp, float arrowHeightDp) {
        final float density = resources.getDisplayMetrics().density;
        widthPx = backgroundWidthDp * density;
        heightPx = backgroundHeightDp * density;
        final double strokeWidth = (double) strokeWidthDp * density;
        RingState ring = this.ring;
        float strokeWidthPx = (float) strokeWidth;
        ring.setStrokeWidth(strokeWidthPx);
        ring.setRingRadius(centerRadiusDp * density);
        ring.setColorIndex(0);
        ring.setArrowDimensions(arrowWidthDp * density, arrowHeightDp
                * density);
        // Must follow setStrokeWidth and setRingRadius, since the inset is computed from both.
        ring.setInsets((int) widthPx, (int) heightPx);
    }

    @Retention(RetentionPolicy.CLASS)
    public @interface SizeMode {
    }

    /**
     * Any value other than MODE_LARGE selects the small size.
     */
    public void setSize(@SizeMode int size) {
        if (size == MODE_LARGE) {
            configureRing(LARGE_SIZE, LARGE_SIZE, LARGE_RADIUS, LARGE_STROKE, LARGE_ARROW_WIDTH, LARGE_ARROW_HEIGHT);
        } else {
            configureRing(SMALL_SIZE, SMALL_SIZE, SMALL_RADIUS, SMALL_STROKE, SMALL_ARROW_WIDTH, SMALL_ARROW_HEIGHT);
        }
    }

    /**
     * Set the visibility of the arrowhead indicating progress.
     */
    public void setShowArrow(boolean show) {

        ring.setShowArrow(show);
    }

    /**
     * Set the scale of the arrowhead.
     */
    public void setArrowScale(float scale) {
        ring.setArrowScale(scale);
    }


    /**
     * Specifies the range of the ring that will be covered by the progress
     * indicator.
     */
    public void setTrimRange(float start, float end) {
        ring.setStartTrim(start);
        ring.setEndTrim(end);
    }

    /**
     * Specifies rotation of the progress indicator before drawing.
     */
    public void setStartRotation(float rotation) {
        ring.setRotation(rotation);
    }

    /**
     * Sets the background color of the progress indicator.
     */
    public void setBackgroundColor(int color) {
        ring.setBackgroundColor(color);
    }

    /**
     * Sets the colors used in the progress animation
     */
    public void setColorSchemes(int  ... colors) {
        ring.setColorSchemes(colors);
        // Reset the index so it stays within the new array.
        ring.setColorIndex(0);
    }

    @Override
    public int getIntrinsicHeight() {
        return (int) heightPx;
    }

    @Override
    public int getIntrinsicWidth() {
        return (int) widthPx;
    }

    @Override
    public void draw(Canvas c) {
        final Rect bounds = getBounds();
        int saveCount = c.save();
        // Rotates the whole canvas about the center, on top of the ring's own rotation fraction.
        c.rotate(rotation, bounds.exactCenterX(), bounds.exactCenterY());
        ring.draw(c, bounds);
        // Also undoes the extra rotation applied by drawArrow, which does not restore the canvas
        // itself.
        c.restoreToCount(saveCount);
    }

    @Override
    public void setAlpha(int alpha) {
        ring.setAlpha(alpha);
    }

    @Override
    public int getAlpha() {
        return ring.getAlpha();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        ring.setColorFilter(colorFilter);
    }

    /**
     * @param angle Starting degrees of the ring (canvas will be rotated since the last
     *            draw).
     */
    void setRotation(float angle) {
        rotation = angle;
        invalidateSelf();
    }

    private float getRotation() {
        return rotation;
    }

    @Override
    public int getOpacity() {
        // Translucent because the arc covers only part of the bounds.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public boolean isRunning() {
        final ArrayList<Animation> animations = this.animations;
        final int N = animations.size();
        for (int i = 0; i < N; i++) {
            final Animation animator = animations.get(i);
            if (animator.hasStarted() && !animator.hasEnded()) {
                return true;
            }
        }
        return false;
    }

    boolean started;
    private Animation animation;
    @Override
    public void start() {
        animation.reset();
        // Snapshot the current trim and rotation before either branch, so applyTransformation
        // interpolates from them.
        ring.storeCurrentValues();
        if (ring.getEndTrim() != ring.getStartTrim()) {
            started = true;
            animation.setDuration(ANIMATION_DURATION / 2);
            view.startAnimation(animation);
        } else {
            ring.setColorIndex(0);
            ring.resetValues();
            animation.setDuration(ANIMATION_DURATION);
            view.startAnimation(animation);
        }
    }

    @Override
    public void stop() {
        // Clears whatever animation the view holds, not only this drawable's.
        view.clearAnimation();
        setRotation(0);
        ring.setShowArrow(false);
        ring.setColorIndex(0);
        ring.resetValues();
    }

    /**
     * Blends each 8-bit ARGB channel linearly and truncates. Example: fraction 0.5 from 0xFF000000
     * to 0xFFFFFFFF gives 0xFF7F7F7F. A fraction outside 0..1 can push a channel out of range.
     */
    private int interpolateColor(float fraction, int startValue, int endValue) {
        int startA = (startValue >> 24) & 0xff;
        int startR = (startValue >> 16) & 0xff;
        int startG = (startValue >> 8) & 0xff;
        int startB = startValue & 0xff;

        int endA = (endValue >> 24) & 0xff;
        int endR = (endValue >> 16) & 0xff;
        int endG = (endValue >> 8) & 0xff;
        int endB = endValue & 0xff;

        return (int) (startA + (int) (fraction * (endA - startA))) << 24
                | (int) (startR + (int) (fraction * (endR - startR))) << 16
                | (int) (startG + (int) (fraction * (endG - startG))) << 8
                | (int) (startB + (int) (fraction * (endB - startB)));
    }

    /**
     * Update the ring color if this is within the last 25% of the animation.
     * The new ring color will be a translation from the starting ring color to
     * the next color.
     */
    private void updateArrowColor(float interpolatedTime, RingState ring) {
        // Rescales 0.75..1 to 0..1; for example, time 0.875 blends halfway to the next color.
        if (interpolatedTime > ARROW_START) {
            ring.setColor(interpolateColor((interpolatedTime - ARROW_START)
                            / (1f - ARROW_START), ring.getCurrentColor(),
                    ring.getNextColor()));
        }
    }

    /**
     * Stroke width divided by circumference, then passed through Math.toRadians. Example: a 5px
     * stroke on a 17.5px radius gives about 0.0455, which becomes about 0.00079. ringRadius must
     * not be 0.
     */
    private float computeStartAngle(RingState ring) {
        return (float) Math.toRadians(ring.getStrokeWidth()
                / (2 * Math.PI * ring.getRingRadius()));
    }

    /**
     * Update the ring start and end trim for each frame of the animation.
     */
    final void applyTransformation(float interpolatedTime, RingState ring) {
        updateArrowColor(interpolatedTime, ring);
        float targetRotation = (float) (Math.floor(ring.getStoredRotation() / ROTATION_SNAP) + 1f);
        final float minRotation = computeStartAngle(ring);
        // The start moves from its stored value to just short of the stored end while the end
        // stays put, so the arc shrinks over the pass.
        float startTrim = ring.getStoredStart() + (ring.getStoredEnd() - minRotation - ring.getStoredStart())
                * interpolatedTime;
        ring.setStartTrim(startTrim);
        float endTrim = ring.getStoredEnd();
        ring.setEndTrim(endTrim);
        // Rotation moves linearly from the stored value to the snapped target.
        float rotation = ring.getStoredRotation() + ((targetRotation - ring.getStoredRotation()) * interpolatedTime);
        ring.setRotation(rotation);
    }

    /** Marks an array of ARGB colors. */
    @Retention(RetentionPolicy.CLASS)
    public @interface ColorValues {
    }

    /** Ease in and out. */
    static class EaseInterpolator extends AccelerateDecelerateInterpolator {
    }

    /** One pass of the spinner: each frame goes to applyTransformation. */
    static class RingAnimation extends Animation {
        private final SpinnerDrawable drawable;
        private final RingState ring;

        RingAnimation(SpinnerDrawable drawable, RingState ring) {
            this.drawable = drawable;
            this.ring = ring;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            drawable.applyTransformation(interpolatedTime, ring);
        }
    }

    /**
     * At each repeat the next pass starts from where this one ended, in the next color. The first
     * pass after a start with an arc runs at half duration; after it the passes run full length
     * and without the arrow.
     */
    static class RingAnimationListener implements Animation.AnimationListener {
        private final SpinnerDrawable drawable;
        private final RingState ring;

        RingAnimationListener(SpinnerDrawable drawable, RingState ring) {
            this.drawable = drawable;
            this.ring = ring;
        }

        @Override
        public void onAnimationStart(Animation animation) {
            drawable.rotationCount = 0;
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
            ring.storeCurrentValues();
            ring.advanceColor();
            ring.setStartTrim(ring.getEndTrim());
            if (drawable.started) {
                drawable.started = false;
                animation.setDuration(ANIMATION_DURATION);
                ring.setShowArrow(false);
            } else {
                drawable.rotationCount = (drawable.rotationCount + 1) % 5;
            }
        }

        @Override
        public void onAnimationEnd(Animation animation) {
        }
    }

    private void setupAnimation() {
        final RingState ring = this.ring;
        final Animation animation = new RingAnimation(this, ring);
        // Infinite restart with a linear interpolator, so interpolatedTime tracks elapsed time
        // directly.
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.RESTART);
        animation.setInterpolator(LINEAR_INTERPOLATOR);
        animation.setAnimationListener(new RingAnimationListener(this, ring));
        animations.add(animation);
        this.animation = animation;
    }



    /**
     * Arc state in fractions of a full turn. Setters invalidate the drawable through the callback.
     */
    static class RingState {
        private final RectF ringBounds = new RectF();
        private final Drawable.Callback callback;

        // Paints
        private final Paint ringPaint;
        private final Paint arrowPaint;

        // Values used to animate the ring r to r'
        private float startTrim = 0.0f;
        private float endTrim = 0.0f;
        private float rotation = 0.0f;
        private float strokeWidth = 5.0f;
        private float strokeInset = 2.5f;
        private Path arrowPath;

        // Color of the background circle
        private int backgroundColor;

        // Maintain a reference to the paint color that was used to draw the previous ring.
        // Each time we move to draw a new ring we will blend between the previous ring color and
        // the new ring color.
        private int color;

        // The colors that will be used by the ring in the order that they will be used
        private int[] colors;
        private int colorIndex;

        private float storedStart;

        private float storedEnd;

        private float storedRotation;

        // Inner radius in px of the circle the progress ring will be drawn along
        private double ringRadius;

        // Width of the arrow's base
        private int arrowWidth;

        // Height of the arrow from its base to the tip
        private int arrowHeight;

        // Scale applied to the arrow dimensions
        private float arrowScale;

        // The Alpha used to draw the ring.
        private int alpha;

        // The Paint used to draw the background circle.
        private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        public RingState(Callback callback) {
            this.callback = callback;

            ringPaint = new Paint();
            ringPaint.setStrokeCap(Paint.Cap.SQUARE);
            ringPaint.setAntiAlias(true);
            ringPaint.setStyle(Paint.Style.STROKE);

            arrowPaint = new Paint();
            arrowPaint.setStyle(Paint.Style.FILL);
            arrowPaint.setAntiAlias(true);
        }

        public void setBackgroundColor(int color) {
            backgroundColor = color;
        }

        public void setArrowDimensions(float width, float height) {
            // Dimensions are truncated to whole pixels.
            arrowWidth = (int) width;
            arrowHeight = (int) height;
        }

        /**
         * Draw the background ring and active ring.
         */
         public void draw(Canvas c, Rect bounds) {

            final RectF arcBounds = ringBounds;
            arcBounds.set(bounds);
            // Insetting by strokeInset keeps the stroke inside the bounds.
            arcBounds.inset(strokeInset, strokeInset);

            // Fractions become degrees. Example: startTrim 0.25, endTrim 0.5 and rotation 0.5 give
            // start 270° and sweep 540 - 270 = 90°.
            final float startAngle = (startTrim + rotation) * 360;
            final float sweepAngle = ((endTrim + rotation) * 360) - startAngle;
            ringPaint.setColor(color);
            c.drawArc(arcBounds, startAngle, sweepAngle, false, ringPaint);

            drawArrow(c, startAngle, sweepAngle, bounds);

            // Draw the inner circle if applicable. This is used when the ring is
            // drawn over a non-transparent surface.
            if (alpha < 255) {
                circlePaint.setColor(backgroundColor);
                circlePaint.setAlpha(255 - alpha);
                c.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), bounds
                        .width() / 2, circlePaint);
            }
        }

        private void drawArrow(Canvas c, float startAngle, float sweepAngle, Rect bounds) {

            if (!showArrow)
                return;

            if (arrowPath == null) {
                arrowPath = new Path();
                arrowPath.setFillType(Path.FillType.EVEN_ODD);
            } else {
                arrowPath.reset();
            }

            // strokeInset is truncated and halved as an int before scaling; for example, 22.5
            // becomes 11. arrowScale starts at 0, so the arrow has no size until setArrowScale is
            // called.
            final float inset = (int) strokeInset / 2 * arrowScale;
            // Angle 0 places the arrow at the ring's rightmost point; the canvas rotation below
            // moves it to the end of the arc.
            final float x = (float) (ringRadius * Math.cos(0) + bounds.exactCenterX());
            final float y = (float) (ringRadius * Math.sin(0) + bounds.exactCenterY());

            arrowPath.moveTo(0, 0);
            arrowPath.lineTo(arrowWidth * arrowScale, 0);
            arrowPath.lineTo((arrowWidth * arrowScale / 2), (arrowHeight
                    * arrowScale));
            arrowPath.offset(x - inset, y);
            arrowPath.close();
            // draw a triangle
            arrowPaint.setColor(color);
            // The rotation is not undone here, so the inner circle drawn afterwards in draw is
            // rotated too; draw() restores the canvas.
            c.rotate(startAngle + sweepAngle - ARROW_INSET, bounds.exactCenterX(),
                    bounds.exactCenterY());
            c.drawPath(arrowPath, arrowPaint);
        }

        /**
         * Set the colors the progress ring alternates between.
         */
        public void setColorSchemes(@ColorValues int[] colors) {
            // The array is kept as given, not copied, and must be non-empty because
            // setColorIndex(0) reads its first element.
            this.colors = colors;
            setColorIndex(0);
        }

         public void setColor(int color) {
            this.color = color;
        }

        public void setColorIndex(int index) {
            colorIndex = index;
            color = colors[colorIndex];
        }

        public int getNextColor() {
            return colors[getNextColorIndex()];
        }

        private int getNextColorIndex() {
            // Wraps around; with 3 colors, index 2 is followed by 0.
            return (colorIndex + 1) % (colors.length);
        }

        public void advanceColor() {
            setColorIndex(getNextColorIndex());
        }

        public void setColorFilter(ColorFilter filter) {
            ringPaint.setColorFilter(filter);
            invalidateRing();
        }

        public void setAlpha(int alpha) {
            this.alpha = alpha;
        }

        public int getAlpha() {
            return alpha;
        }

        /**
         * @param strokeWidth Set the stroke width of the ring.
         */
        public void setStrokeWidth(float strokeWidth) {
            this.strokeWidth = strokeWidth;
            ringPaint.setStrokeWidth(strokeWidth);
            invalidateRing();
        }

        public float getStrokeWidth() {
            return strokeWidth;
        }

        /**
         * @param startTrim The amount to offset the start location of the ring
         *            around its border as a fraction of a full rotation.
         */
        public void setStartTrim(float startTrim) {
            this.startTrim = startTrim;
            invalidateRing();
        }

        public float getStartTrim() {
            return startTrim;
        }

        public float getStoredStart() {
            return storedStart;
        }

        public float getStoredEnd() {
            return storedEnd;
        }

        public int getCurrentColor() {
            return colors[colorIndex];
        }

        public float getStrokeInset() {
            return strokeInset;
        }

        public double getRingRadius() {
            return ringRadius;
        }

        public float getStoredRotation() {
            return storedRotation;
        }

        /**
         * Snapshot that applyTransformation interpolates from during the next pass.
         */
        public void storeCurrentValues() {
            storedStart = startTrim;
            storedEnd = endTrim;
            storedRotation = rotation;
        }

        /**
         * @param endTrim The amount to offset the end location of the ring around
         *            its border as a fraction of a full rotation.
         */
        public void setEndTrim(float endTrim) {
            this.endTrim = endTrim;
            invalidateRing();
        }

        public float getEndTrim() {
            return endTrim;
        }

        /**
         * @param rotation The amount the ring should be rotated as a fraction of
         *            a full rotation.
         */
        public void setRotation(float rotation) {
            this.rotation = rotation;
            invalidateRing();
        }

        public float getRotation() {
            return rotation;
        }

        public void setInsets(int width, int height) {
            final float minEdge = (float) Math.min(width, height);
            final float insets;
            // Until a radius is set, fall back to half the stroke rounded up; a 5px stroke gives
            // 3.
            if (ringRadius <= 0 || minEdge < 0) {
                insets = (float) Math.ceil(strokeWidth / 2f);
            } else {
                insets = (float) (minEdge / 2f - ringRadius);
            }
            strokeInset = insets;
        }

        public void setRingRadius(double centerRadius) {
            this.ringRadius = centerRadius;
        }

        /**
         * @param show Set to true to show the arrow head on the progress ring.
         */
        public void setShowArrow(boolean show) {
            if (showArrow != show) {
                showArrow = show;
                invalidateRing();
            }
        }

        public void setArrowScale(float scale) {
            if (scale != arrowScale) {
                arrowScale = scale;
                invalidateRing();
            }
        }

        /**
         * Clears both the live and the stored values, so the next start() sees an empty arc.
         */
        public void resetValues() {
            // Reset as many values to their defaults as possible. Values relating to the size
            // of the ring or progress aren't reset.
            storedStart = 0;
            storedEnd = 0;
            storedRotation = 0;

            setStartTrim(0);
            setEndTrim(0);
            setRotation(0);
        }

        private boolean showArrow;

        private void invalidateRing() {
            // The argument is ignored; the callback invalidates the outer drawable.
            callback.invalidateDrawable(null);
        }
    }
}
