/*
 * Wraps one private SharedPreferences file in a singleton built eagerly, storing a first-launch
 * flag, a referrer string and the barcode scan mode. Writes use apply(), which updates the
 * in-memory values at once and saves to disk in the background.
 */
package valmeMex.valmeMex.util;

import android.content.Context;
import android.content.SharedPreferences;

import valmeMex.valmeMex.AppSheetApplication;
import valmeMex.valmeMex.activities.ScanActivity;

public class SharedPrefUtils {

    private final static String MAIN_PREFERENCES = "main_preferences";
    private static final String SHARED_PREFS_REFERRER_KEY = "shared_prefs_referrer_key";
    private static final String SHARED_PREFS_FIRST_LAUNCH_KEY = "shared_prefs_first_launch_key";
    private static final String BARCODE_SCANNER_MODE_KEY = "barcode_scanner_mode_key";

    private final SharedPreferences mPrefs;

    /**
     * Created when the class is first loaded, so the application context must already be available
     * by then.
     */
    private static final SharedPrefUtils INSTANCE = new SharedPrefUtils();

    public static SharedPrefUtils getInstance() {
        return INSTANCE;
    }

    private SharedPrefUtils() {
        mPrefs = AppSheetApplication.getContext().getSharedPreferences(MAIN_PREFERENCES, Context.MODE_PRIVATE);
    }

    public void setFirstLaunch() {
        // Stores false, the opposite of the default that isFirstLaunch reads.
        mPrefs.edit().putBoolean(SHARED_PREFS_FIRST_LAUNCH_KEY, false).apply();
    }

    /**
     * @return true until setFirstLaunch() has been called
     */
    public boolean isFirstLaunch() {
        return mPrefs.getBoolean(SHARED_PREFS_FIRST_LAUNCH_KEY, true);
    }

    public void setReferrerGuid(String referrerGuid) {
        mPrefs.edit().putString(SHARED_PREFS_REFERRER_KEY, referrerGuid).apply();
    }

    public boolean hasReferrerGuid() {
        return mPrefs.contains(SHARED_PREFS_REFERRER_KEY);
    }

    public String getReferrerGuid() {
        // Returns an empty string when nothing is stored; hasReferrerGuid tells that case apart
        // from a stored empty value.
        return mPrefs.getString(SHARED_PREFS_REFERRER_KEY, "");
    }

    public void setBarcodeScannerMode(ScanActivity.BarcodeScanMode mode) {
        // The mode is stored as its toString text, which valueOf below reads back. This round trip
        // works only while toString returns the constant's name.
        mPrefs.edit().putString(BARCODE_SCANNER_MODE_KEY, mode.toString()).apply();
    }

    public ScanActivity.BarcodeScanMode getBarcodeScannerMode() {
        // Falls back to FULL_SCREEN when no mode has been saved; hasBarcodeScannerMode reports
        // whether one was.
        String modeString = mPrefs.getString(BARCODE_SCANNER_MODE_KEY, ScanActivity.BarcodeScanMode.FULL_SCREEN.toString());
        return ScanActivity.BarcodeScanMode.valueOf(modeString);
    }

    public boolean hasBarcodeScannerMode() {
        return mPrefs.contains(BARCODE_SCANNER_MODE_KEY);
    }
}
