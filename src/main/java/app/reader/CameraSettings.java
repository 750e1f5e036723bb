/*
 * Steps the camera exposure, focus, flash and mode values held in AppSettings by one and keeps
 * each in range. Each method saves the new value through AppLauncher.saveDisplaySettings and
 * returns what was saved.
 */
package app.reader;

import android.app.Activity;
import android.util.Log;

public class CameraSettings {
    private static final int MIN_EXPOSURE = 8;
    private static final int MAX_EXPOSURE = 10;
    private static final int MIN_FOCUS = 2;
    private static final int MAX_FOCUS = 4;

    static final String TAG = "CameraActivity";

    private static final int FLAG_ON = 1;
    private static final int FLAG_OFF = 0;

    /**
     * Clamps only on the side being moved, within 8..10: exposure 10 stepped up gives 11, cut back
     * to 10; 8 stepped down gives 7, raised back to 8.
     */
    public static int adjustExposure(Activity activity, boolean increase) {
        AppSettings settings = AppSettings.get(activity);
        int adjustedValue = increase ? settings.exposure + 1 : settings.exposure - 1;
        adjustedValue = increase ? Math.min(MAX_EXPOSURE, adjustedValue) : Math.max(MIN_EXPOSURE, adjustedValue);
        AppLauncher.saveDisplaySettings(activity, 201, adjustedValue);
        return adjustedValue;
    }

    /**
     * Same clamping within 2..4: focus 4 stepped up stays 4, and focus 2 stepped down stays 2.
     */
    public static int adjustFocus(Activity activity, boolean increase) {
        AppSettings settings = AppSettings.get(activity);
        int adjustedValue = increase ? settings.focus + 1 : settings.focus - 1;
        adjustedValue = increase ? Math.min(MAX_FOCUS, adjustedValue) : Math.max(MIN_FOCUS, adjustedValue);
        AppLauncher.saveDisplaySettings(activity, 202, adjustedValue);
        return adjustedValue;
    }

    /**
     * Flash wraps between 0 and 1 instead of clamping: 1 stepped up gives 2, which becomes 0; 0
     * stepped down gives -1, which becomes 1.
     */
    public static int adjustFlash(Activity activity, boolean increase) {
        AppSettings settings = AppSettings.get(activity);
        int adjustedValue = increase ? settings.flash + 1 : settings.flash - 1;
        adjustedValue = increase ? adjustedValue > FLAG_ON ? FLAG_OFF : adjustedValue : adjustedValue < 0 ? FLAG_ON : adjustedValue;
        AppLauncher.saveDisplaySettings(activity, 205, adjustedValue);
        return adjustedValue;
    }

    /**
     * A forward step wraps past the last mode: with maxModes 3 and stored mode 2, the new value 3
     * exceeds 2 and becomes 0.
     */
    public static int cycleMode(Activity activity, int maxModes, boolean forward) {
        AppSettings settings = AppSettings.get(activity);
        int currentMode = settings.voice;
        Log.e(TAG, String.format("%d %d", currentMode, maxModes));
        if (forward) {
            currentMode += 1;
            currentMode = currentMode > maxModes - 1 ? 0 : currentMode;
        }
        Log.e(TAG, String.format("%d %d", currentMode, maxModes));
        AppLauncher.saveDisplaySettings(activity, 203, currentMode);
        return currentMode;
    }
}
