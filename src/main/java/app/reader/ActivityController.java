/*
 * Abstract hook with no state of its own: each subclass decides how its view is built again inside
 * whatever activity setActivity receives.
 */
package app.reader;

import android.app.Activity;

/**
 * Base of the controllers that show their view in an activity. setActivity hands them a new
 * activity, for example after it was recreated, and shows their view there again.
 */
public abstract class ActivityController {
    public abstract void setActivity(Activity activity);
}
