/*
 * Shows one indeterminate, non-cancelable progress dialog at a time and keeps it in a static field
 * so hide can dismiss it from anywhere.
 */
package com.sk.utils;

import android.app.Activity;
import android.app.ProgressDialog;

public class ProgressDialogUtil {

    private static ProgressDialog dialog = null;

    public final static ProgressDialog show(Activity activity, String title,
                                            String message) {
        // A second show before hide overwrites the field, leaving the first dialog out of hide's
        // reach.
        ProgressDialogUtil.dialog = ProgressDialog.show(activity, title, message,
                true, false);
        return ProgressDialogUtil.dialog;
    }

    public static void hide() {
        if (ProgressDialogUtil.dialog != null) {
            ProgressDialogUtil.dialog.dismiss();
            ProgressDialogUtil.dialog = null;
        }
    }
}
