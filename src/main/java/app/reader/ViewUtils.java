package app.reader;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class ViewUtils {

    /**
     * Every view below v, depth first, without v itself. A view that is not a group has none.
     */
    public static ArrayList<View> getAllChildren(View v) {
        ArrayList<View> children = new ArrayList<View>();
        if (v instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) v;
            for (int i = 0; i < group.getChildCount(); i++) {
                children.add(group.getChildAt(i));
                children.addAll(getAllChildren(group.getChildAt(i)));
            }
        }
        return children;
    }
}
