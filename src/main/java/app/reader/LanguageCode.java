/*
 * Each constant carries the locale applied for it. New constants belong at the end, because stored
 * values are ordinals.
 */
package app.reader;

import java.util.Locale;

/**
 * The languages of the app, by ordinal as AppSettings.language stores them.
 */
public enum LanguageCode {
    LANG_ENG(new Locale("en")),
    LANG_FRE(new Locale("fr")),
    LANG_SPA(new Locale("es"));

    final Locale locale;

    LanguageCode(Locale locale) {
        this.locale = locale;
    }
}
