/*
 * Wraps one activity and applies settings to it on request. It keeps no other state, so each call
 * takes effect at once and nothing is undone later.
 */
package app.reader;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * Applies the language and display settings of AppSettings to an activity.
 */
public class DisplayController {
    private final Activity activity;

    public DisplayController(Activity activity) {
        this.activity = activity;
    }

    /**
     * Applies the locale of the LanguageCode with this ordinal to the activity's resources.
     */
    public void setLanguage(int language) {
        // An ordinal outside LanguageCode's range throws ArrayIndexOutOfBoundsException; for
        // example, 3 fails with three languages.
        Locale locale = LanguageCode.values()[language].locale;
        Resources res = activity.getResources();
        // Copying the configuration keeps its other fields. The new locale affects resources
        // loaded afterwards; views already created keep their text until they are built again.
        Configuration config = new Configuration(res.getConfiguration());
        config.setLocale(locale);
        res.updateConfiguration(config, res.getDisplayMetrics());
    }

    /**
     * Display option 1 sends the picture to the HDMI output; any other value keeps it on the
     * device's screen.
     */
    public void apply(int displayOption) {
        AppLauncher.sendHdmiPlugged(activity, displayOption == 1);
    }
}
