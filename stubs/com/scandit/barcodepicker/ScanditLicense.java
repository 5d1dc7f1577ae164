/*
 * Stand-in for the barcode scanner SDK's licence check. There is no licence server here, so no
 * key is ever accepted.
 */
package com.scandit.barcodepicker;

import android.util.Log;

public class ScanditLicense {
    private static final String TAG = "ScanditLicense";

    public static void setAppKey(String appKey) {
        Log.w(TAG, "licence key not accepted: the stand-in accepts no key");
    }
}
