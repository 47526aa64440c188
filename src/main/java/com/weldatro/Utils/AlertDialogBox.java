package com.weldatro.Utils;

import android.content.Context;
import android.support.v7.app.AlertDialog;

/**
 * Shows a message with an OK button.
 */
public class AlertDialogBox {

    public static void AlertMessage(Context context, String message) {
        new AlertDialog.Builder(context).setMessage(message).setPositiveButton("OK", null).show();
    }
}
