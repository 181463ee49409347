/*
 * Builds a standard text toast and tints its default view with one of four colors picked by type.
 */
package toast;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

/**
 * Toasts whose background tells their type apart: 0 info, 1 success, 2 warning, 3 error.
 */
public class AppToast {
    public static final int TYPE_ERROR = 3;
    private static final int[] COLORS = {0xFF1565C0, 0xFF2E7D32, 0xFFEF6C00, 0xFFC62828};

    public static Toast makeText(Context context, String message, int duration, int type) {
        Toast toast = Toast.makeText(context, message, duration);
        View view = toast.getView();
        if (view != null) {
            // A type outside 0 to 3 throws here; when the toast has no default view, it shows
            // without the color.
            view.setBackgroundColor(COLORS[type]);
        }
        return toast;
    }

    public static Toast error(Context context, String message) {
        return makeText(context, message, Toast.LENGTH_LONG, TYPE_ERROR);
    }
}
