package valmeMex.valmeMex.helpers;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class CrashlyticsHelper {

    /**
     * Records a non-fatal exception with the crash-reporting SDK.
     */
    public static void logException(Throwable throwable) {
        Logger.logDebug("logging exception: " + throwable);
        FirebaseCrashlytics.getInstance().recordException(throwable);
    }
}
