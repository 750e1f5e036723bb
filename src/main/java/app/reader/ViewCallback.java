/*
 * Every method has an empty default, so an implementer overrides only the speech, layout or
 * message events it needs, and the rest are ignored.
 */
package app.reader;

/**
 * Events a view or controller may receive: the start, end and word ranges of an utterance of the
 * SpeechPlayer, and the dimension, refresh and message events of a list item. Each implementer
 * overrides the events it needs.
 */
public interface ViewCallback {

    default void onSpeechStart(String utteranceId) {
    }

    default void onSpeechEnd(String utteranceId) {
    }

    /** count characters from offset within the utterance are being spoken. */
    default void onWordHighlight(int offset, int count) {
    }

    default void onDimensionChanged(int width, int height) {
    }

    default void onRefresh(String arg) {
    }

    default void onMessage(String message) {
    }
}
