/*
 * An immutable pair of id and text; both fields are final and set only by the constructor.
 */
package app.reader;

/**
 * What a highlightable item shows: its id (for a menu option, also the setting value it stands
 * for) and its text, which is also the tag spoken when it is touched.
 */
public class ViewStyle {
    public final int id;
    public final String text;

    public ViewStyle(int id, String text) {
        this.id = id;
        this.text = text;
    }
}
