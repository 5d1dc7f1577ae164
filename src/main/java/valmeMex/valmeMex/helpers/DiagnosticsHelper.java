/*
 * Builds a plain-text diagnostics report and hands it to an e-mail app that the user picks.
 * getAllDiagnosticInfoAsString gathers the app version, Android version, device and connectivity.
 * sendEmailWithLogsAndDiagnosticInfo puts that report first in the body, then the Logger's recent
 * lines, and starts a chooser from the given context.
 */
package valmeMex.valmeMex.helpers;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import valmeMex.valmeMex.R;
import valmeMex.valmeMex.util.Util;

public class DiagnosticsHelper {

    /**
     * The app version, Android version, device and network state, one per line.
     */
    public static String getAllDiagnosticInfoAsString(Context context) {
        // Every line ends in a newline, so the "\nRecent logs:" added in the e-mail body leaves
        // one blank line between the report and the logs.
        return "App version: " + getAppVersion(context) + "\n"
                + "Android version: " + Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")\n"
                + "Device: " + Build.MANUFACTURER + " " + Build.MODEL + "\n"
                + "Network connected: " + Util.isConnectedToInternet(context) + "\n";
    }

    /**
     * Lets the user pick an e-mail app, with the diagnostic information and the recent log lines
     * as the body.
     */
    public static void sendEmailWithLogsAndDiagnosticInfo(Context context) {
        String appName = context.getString(R.string.app_name);
        Intent email = new Intent(Intent.ACTION_SEND);
        // The message/rfc822 type asks for apps that handle e-mail messages.
        email.setType("message/rfc822");
        email.putExtra(Intent.EXTRA_SUBJECT, appName + " diagnostics");
        email.putExtra(Intent.EXTRA_TEXT, getAllDiagnosticInfoAsString(context) + "\nRecent logs:\n" + Logger.getRecentLogs());
        context.startActivity(Intent.createChooser(email, "Send " + appName + " diagnostics"));
    }

    /**
     * Falls back to "unknown" when the package manager cannot find this package.
     */
    private static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "unknown";
        }
    }
}
