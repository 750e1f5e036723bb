/*
 * A holder of three optional callbacks that a list item's action reaches. The fields are
 * package-visible, and each may be null until it is assigned.
 */
package app.reader;

import android.view.View;

/**
 * What the action on a list item reaches (ViewActionListener): the presenter is reset, the click
 * handler acts on the item's id, and the click listener, if any, is told of the item.
 */
class ListItemHost {
    interface Presenter {
        void reset();
    }

    interface ItemClickHandler {
        void handleClick(View view, int id);
    }

    interface ItemClickListener {
        void onItemClick(View view);
    }

    Presenter presenter;
    ItemClickHandler itemClickHandler;
    ItemClickListener clickListener;
}
