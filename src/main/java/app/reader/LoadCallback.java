/*
 * Receives the start of a page load, then either the extracted text regions or notice that none
 * were found.
 */
package app.reader;

import java.util.List;

public interface LoadCallback {
    void onLoadStart();
    void onLoadSuccess(List<TextRegion> characters);
    void onLoadEmpty();
}
