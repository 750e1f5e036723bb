/*
 * A plain key/value pair, Serializable so that it can be written into a Bundle or an Intent extra.
 */
package app.reader;

import java.io.Serializable;

/**
 * One setting sent to the Mercury Settings service: value1 is the key (201 exposure, 202 focus,
 * 203 mode, 204 language, 205 flash), value2 the value.
 */
public class DisplaySettings implements Serializable {
    public int value1;
    public int value2;
}
