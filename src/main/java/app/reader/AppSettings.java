/*
 * Reads a snapshot of the settings from one preferences file in a single call. Each get builds a
 * new object, so preference changes made later are seen only by calling get again. Five settings
 * are stored under numeric string keys and the rest under their field names. Every key has a
 * default, which is used when the file or the key is missing.
 */
package app.reader;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

/**
 * The settings that the separate Mercury Settings app keeps. They are read from its preferences
 * file; the values this app changes reach it through AppLauncher.saveDisplaySettings and are
 * stored under their key numbers (201 exposure, 202 focus, 203 voice, 204 language, 205 flash).
 */
public class AppSettings {
    /**
     * Used as the name of the preferences file that get opens in private mode.
     */
    public static final String SETTINGS_PACKAGE = "com.raltedex.mercurysettings";

    public int language;
    public int orientation;
    public int backgroundColor;
    public int highlightColor;
    public int textColor;
    public int colorMode;
    public int tapMode;
    public int ocrModel;
    public int ocrLanguage;
    public int ocrSpeed;
    public int exposure;
    public int focus;
    /** The index of the speech voice: the mode that CameraSettings.cycleMode steps through. */
    public int voice;
    public int flash;
    public int displayOption;
    public int controlPosition;
    public int cameraOption;
    public int volume;
    public int rate;
    public int selection;
    public int textSize;
    public int readingMode;
    public int minimumZoom;
    public int tiltMode;
    public int brightness;

    /**
     * Reads every field with getInt; a key stored with a type other than int makes getInt throw
     * ClassCastException.
     */
    public static AppSettings get(Context context) {
        SharedPreferences p = context.getSharedPreferences(SETTINGS_PACKAGE, Context.MODE_PRIVATE);
        AppSettings s = new AppSettings();
        // Defaults apply key by key, so a file holding only some of the keys still yields a
        // complete object.
        s.exposure = p.getInt("201", 9);
        s.focus = p.getInt("202", 3);
        s.voice = p.getInt("203", 0);
        // Stored as an ordinal, which DisplayController.setLanguage uses to index
        // LanguageCode.values(); reordering the constants would change which language a saved
        // value selects.
        s.language = p.getInt("204", LanguageCode.LANG_ENG.ordinal());
        s.flash = p.getInt("205", 0);
        s.orientation = p.getInt("orientation", 0);
        // Colours are packed ARGB ints; the defaults give white text on black with a yellow
        // highlight.
        s.backgroundColor = p.getInt("backgroundColor", Color.BLACK);
        s.highlightColor = p.getInt("highlightColor", Color.YELLOW);
        s.textColor = p.getInt("textColor", Color.WHITE);
        s.colorMode = p.getInt("colorMode", 0);
        s.tapMode = p.getInt("tapMode", 0);
        s.ocrModel = p.getInt("ocrModel", 0);
        s.ocrLanguage = p.getInt("ocrLanguage", 0);
        s.ocrSpeed = p.getInt("ocrSpeed", 0);
        s.displayOption = p.getInt("displayOption", 0);
        s.controlPosition = p.getInt("controlPosition", 0);
        s.cameraOption = p.getInt("cameraOption", 0);
        // Volume and rate in tenths: 10 is the engine's normal volume and speed.
        s.volume = p.getInt("volume", 10);
        s.rate = p.getInt("rate", 10);
        s.selection = p.getInt("selection", 0);
        // Text size in pixels (PagedTextView.getPageSize divides by it).
        s.textSize = p.getInt("textSize", 40);
        s.readingMode = p.getInt("readingMode", 0);
        s.minimumZoom = p.getInt("minimumZoom", 0);
        s.tiltMode = p.getInt("tiltMode", 0);
        s.brightness = p.getInt("brightness", 0);
        return s;
    }
}
