package utils;

import android.app.ProgressDialog;
import android.content.Context;

public class DialogUtils {
    /**
     * Shows a spinning progress dialog with the message and returns it, so the caller can dismiss
     * it when the work is done.
     */
    public static ProgressDialog processDialog(Context context, String message, boolean cancelable) {
        // show() needs a context with a window, such as an Activity.
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        dialog.setCancelable(cancelable);
        dialog.show();
        return dialog;
    }
}
