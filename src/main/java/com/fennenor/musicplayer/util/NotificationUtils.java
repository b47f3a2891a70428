package com.fennenor.musicplayer.util;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Tells the user something in a dialog with an OK button.
 */
public class NotificationUtils {

    public static void showInfoDialog(Context context, String message) {
        // Any failure to build or show the dialog is only logged, and callers get no error.
        try {
            new AlertDialog.Builder(context)
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
