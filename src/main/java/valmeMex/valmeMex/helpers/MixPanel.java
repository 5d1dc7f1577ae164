/*
 * Wraps one lazily created Mixpanel client and sends two analytics events: a low-memory notice
 * naming the activity, and a barcode-scan report with mode, mode-change count and outcome. Each
 * track method builds a JSONObject of properties. If a put fails, the failure is logged and the
 * event is still sent with only the properties added before it.
 */
package valmeMex.valmeMex.helpers;

import com.mixpanel.android.mpmetrics.MixpanelAPI;

import org.json.JSONException;
import org.json.JSONObject;

import valmeMex.valmeMex.AppSheetApplication;

/**
 * Sends the app's analytics events.
 */
public class MixPanel {
    private static final String PROJECT_TOKEN = "YOUR_MIXPANEL_PROJECT_TOKEN";

    private static MixPanel instance;

    private final MixpanelAPI mixpanel;

    private MixPanel() {
        // The context comes from AppSheetApplication and is null if this runs before the
        // application's onCreate.
        mixpanel = MixpanelAPI.getInstance(AppSheetApplication.getContext(), PROJECT_TOKEN);
    }

    /**
     * Synchronized, so concurrent first calls still create only one instance.
     */
    public static synchronized MixPanel getInstance() {
        if (instance == null) {
            instance = new MixPanel();
        }
        return instance;
    }

    public void trackLowMemory(String activityName) {
        JSONObject properties = new JSONObject();
        try {
            properties.put("activity", activityName);
        } catch (JSONException e) {
            Logger.logDebug("could not build low memory event: " + e);
        }
        mixpanel.track("Low Memory", properties);
    }

    public void trackBarcodeScan(String scanMode, int modeChangeCount, boolean hasChangedModeBefore, boolean success) {
        JSONObject properties = new JSONObject();
        try {
            properties.put("scan_mode", scanMode);
            properties.put("mode_change_count", modeChangeCount);
            properties.put("has_changed_mode_before", hasChangedModeBefore);
            properties.put("success", success);
        } catch (JSONException e) {
            Logger.logDebug("could not build barcode scan event: " + e);
        }
        mixpanel.track("Barcode Scan", properties);
    }
}
