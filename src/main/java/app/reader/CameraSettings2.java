/*
 * Keeps one instance per activity in a weak map, with access synchronized through getInstance. The
 * tone generator is static: every activity shares it, and it is created on first use. All timer
 * work goes through a Handler on the main looper, so autoPause runs on the UI thread when the
 * timer fires.
 */
package app.reader;

import android.app.Activity;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Handler;
import android.os.Looper;
import android.view.WindowManager;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * The feedback of one activity: short tones for progress, clicks, focus and capture, and the
 * inactivity timer. The screen is kept on while the user interacts; INACTIVITY_TIMEOUT after the
 * last interaction the timer expires and autoPause lets the screen turn off.
 */
public class CameraSettings2 {
    /**
     * Five minutes: 5 * 60 * 1000 = 300000 ms.
     */
    static final long INACTIVITY_TIMEOUT = 5 * 60 * 1000;
    private static final Map<Activity, CameraSettings2> instances = new WeakHashMap<Activity, CameraSettings2>();
    /**
     * Shared by all instances; play is static synchronized, so only one thread creates or uses the
     * generator at a time.
     */
    private static ToneGenerator tones;

    private final Activity activity;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable expiry = new Runnable() {
        public void run() {
            autoPause();
        }
    };

    private CameraSettings2(Activity activity) {
        this.activity = activity;
        // The first expiry is posted here, so autoPause runs after the timeout even if resetTimer
        // is never called.
        handler.postDelayed(expiry, INACTIVITY_TIMEOUT);
    }

    /** The feedback of this activity; the timer starts when it is first asked for. */
    public static synchronized CameraSettings2 getInstance(Activity activity) {
        CameraSettings2 settings = instances.get(activity);
        if (settings == null) {
            settings = new CameraSettings2(activity);
            instances.put(activity, settings);
        }
        return settings;
    }

    /**
     * All tones share one generator, so a new tone cuts off any tone still playing.
     */
    private static synchronized void play(int tone, int durationMs) {
        if (tones == null) {
            tones = new ToneGenerator(AudioManager.STREAM_MUSIC, ToneGenerator.MAX_VOLUME);
        }
        tones.startTone(tone, durationMs);
    }

    public void playProgressSound() {
        play(ToneGenerator.TONE_PROP_PROMPT, 200);
    }

    /** A view's action. */
    public void clickFeedback() {
        play(ToneGenerator.TONE_PROP_BEEP, 100);
    }

    /** A press on a view. */
    public void pressFeedback() {
        play(ToneGenerator.TONE_PROP_BEEP2, 150);
    }

    public void focusSucceededFeedback() {
        play(ToneGenerator.TONE_PROP_ACK, 200);
    }

    public void focusFailedFeedback() {
        play(ToneGenerator.TONE_PROP_NACK, 300);
    }

    /** A picture is being taken. */
    public void beginCapture() {
        play(ToneGenerator.TONE_CDMA_PIP, 150);
    }

    /** An interaction: the screen stays on and the timer starts over. */
    public void resetTimer() {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Removing the pending callback first keeps exactly one expiry queued. Without it,
        // repeated calls would stack callbacks and the oldest would fire early.
        handler.removeCallbacks(expiry);
        handler.postDelayed(expiry, INACTIVITY_TIMEOUT);
    }

    public void pauseTimer() {
        // Cancels the expiry but leaves the keep-screen-on flag as it is.
        handler.removeCallbacks(expiry);
    }

    public void resumeTimer() {
        // Restarts the full timeout without setting the keep-screen-on flag, unlike resetTimer.
        handler.removeCallbacks(expiry);
        handler.postDelayed(expiry, INACTIVITY_TIMEOUT);
    }

    /** What the timer does on expiry: it stops, and the screen may turn off. */
    public void autoPause() {
        // When the timer itself calls this, removing the callback does nothing; when autoPause is
        // called directly, it cancels the pending expiry.
        handler.removeCallbacks(expiry);
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
