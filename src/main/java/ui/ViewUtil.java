package ui;

import android.view.View;
import android.view.ViewGroup;

/**
 * View layout helpers.
 */
public final class ViewUtil {

    private ViewUtil() {
    }

    /**
     * Sets the view's layout width and height in pixels and requests a new layout.
     */
    public static void setSize(View view, int width, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // A view not yet added to a parent may have no params; new ones are created with the given
        // size.
        if (params == null) {
            params = new ViewGroup.LayoutParams(width, height);
        } else {
            params.width = width;
            params.height = height;
        }
        // Setting the params again triggers the new layout even when the same object was changed
        // in place.
        view.setLayoutParams(params);
    }
}
