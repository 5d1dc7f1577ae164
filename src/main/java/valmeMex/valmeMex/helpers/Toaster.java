/*
 * Shows a long toast through the kept application context, so callers need no context.
 */
package valmeMex.valmeMex.helpers;

import android.widget.Toast;

import valmeMex.valmeMex.AppSheetApplication;

public class Toaster {

    public static void displayToast(String message) {
        Toast.makeText(AppSheetApplication.getContext(), message, Toast.LENGTH_LONG).show();
    }
}
