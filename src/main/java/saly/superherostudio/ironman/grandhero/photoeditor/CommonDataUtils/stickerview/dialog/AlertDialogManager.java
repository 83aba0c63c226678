/*
 * Shows short toasts and two kinds of AlertDialog. One is an update prompt whose Update button
 * sends the user to the app's store page. The other is a message box whose OK button can finish
 * the calling activity. Every method builds and shows its dialog at once, so it needs a context
 * that can host a dialog.
 */
package saly.superherostudio.ironman.grandhero.photoeditor.CommonDataUtils.stickerview.dialog;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

/**
 * Toasts, the update dialog and the message dialog.
 */
public class AlertDialogManager {

    public void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /** type 1 offers the update with a later choice; type 2 insists. Update opens the store. */
    public void showUpdateDialog(final Context context, int type, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle("Update available")
                .setMessage(message)
                .setCancelable(type != 2)
                .setPositiveButton("Update", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openStore(context);
                    }
                });
        if (type != 2) {
            // A null listener still closes the dialog when Later is tapped.
            builder.setNegativeButton("Later", null);
        }
        builder.show();
    }

    /** OK closes the dialog, and the activity too when finishActivity is set. */
    public void showMessageDialog(final Context context, String message, boolean cancelable, final boolean finishActivity) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Because of the instanceof check, finishActivity does nothing when the
                        // context is not an activity.
                        if (finishActivity && context instanceof Activity) {
                            ((Activity) context).finish();
                        }
                    }
                })
                .show();
    }

    private void openStore(Context context) {
        String packageName = context.getPackageName();
        try {
            // The market: scheme opens the store app. If no app handles it,
            // ActivityNotFoundException is thrown and the same page is opened at the store's web
            // address instead.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }
}
