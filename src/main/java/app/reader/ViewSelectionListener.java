/*
 * A single callback through which a page hands over the item view that was picked.
 */
package app.reader;

import android.view.View;

/**
 * Receives the item view chosen on a page.
 */
public interface ViewSelectionListener {
    void onViewSelected(View view);
}
