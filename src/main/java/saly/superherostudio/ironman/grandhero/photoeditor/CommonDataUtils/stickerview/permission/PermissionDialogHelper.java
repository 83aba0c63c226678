/*
 * Wraps AlertDialog and Toast for permission-related messages. None of the methods keep state or
 * report the user's choice back to the caller. The permission dialog only leads to the settings
 * page; it does not check or request the permission itself.
 */
package saly.superherostudio.ironman.grandhero.photoeditor.CommonDataUtils.stickerview.permission;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

/**
 * The permission dialog, plain messages and toasts.
 */
public class PermissionDialogHelper {

    /** Asks the user to allow the storage permission on the app's settings page. */
    public void showAllowPermissionDialog(final Context context) {
        new AlertDialog.Builder(context)
                .setTitle("Permission required")
                .setMessage("Allow the storage permission in the app's settings to open and save pictures.")
                .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A package: URI built from this app's package name selects the app's
                        // details page in system settings.
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", context.getPackageName(), null));
                        context.startActivity(intent);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    public void showMessage(Context context, String message) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /**
     * Same as showMessage, with a title added.
     */
    public void showDialog(Context context, String title, String message) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    public void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
