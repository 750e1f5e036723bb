/*
 * Flattens a view tree through TouchDispatcher.collectViews and drops the first entry, which is
 * taken to be the root itself.
 */
package app.reader;

import android.view.View;

import java.util.ArrayList;

public class ViewUtils {

    /**
     * Every view below v, without v itself. A view that is not a group has none.
     */
    public static ArrayList<View> getAllChildren(View v) {
        ArrayList<View> children = TouchDispatcher.collectViews(v);
        // remove(0) throws IndexOutOfBoundsException if collectViews ever returns an empty list.
        children.remove(0);
        return children;
    }
}
