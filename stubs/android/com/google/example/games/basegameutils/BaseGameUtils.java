/*
 * Stand-in for the BaseGameUtils helpers of the Play Games samples, written from the app's calls:
 * sign-in errors are shown to the player in a dialog.
 */
package com.google.example.games.basegameutils;

import android.app.Activity;
import android.app.AlertDialog;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

public class BaseGameUtils {

    /**
     * Returns whether a resolution was started. The stand-in service offers none, so the
     * player is told of the failure.
     */
    public static boolean resolveConnectionFailure(Activity activity, GoogleApiClient client,
            ConnectionResult result, int requestCode, String fallbackErrorMessage) {
        showError(activity, fallbackErrorMessage);
        return false;
    }

    public static void showActivityResultError(Activity activity, int requestCode, int actResp,
            int errorDescription) {
        // requestCode and actResp are ignored, while the BaseGameUtils helper picks its message by
        // actResp.
        showError(activity, activity.getString(errorDescription));
    }

    private static void showError(Activity activity, String message) {
        new AlertDialog.Builder(activity).setMessage(message)
                .setNeutralButton(android.R.string.ok, null).show();
    }
}
