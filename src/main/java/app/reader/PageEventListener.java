/*
 * One method for all page events; implementers check eventType to tell the sources apart.
 */
package app.reader;

/**
 * Receives the events of a paged view: eventType is the id of the view that raised it.
 */
public interface PageEventListener {
    void onEvent(Object sender, int eventType);
}
