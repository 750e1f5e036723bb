/*
 * Holds a sentence's text with its start offset; both fields are public and can change.
 */
package app.reader;

/**
 * One sentence of a text and where it starts in that text.
 */
public class Sentence {
    public String text;
    public int offset;

    public Sentence(String text, int offset) {
        this.text = text;
        this.offset = offset;
    }
}
