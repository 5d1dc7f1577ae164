/*
 * Stand-in for the analytics SDK's API class. The served SDK sends events to its public host,
 * which this project must not reach, so this one writes each event and its properties to the
 * Android log under the tag "MixpanelAPI".
 */
package com.mixpanel.android.mpmetrics;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

public class MixpanelAPI {
    private static final String TAG = "MixpanelAPI";

    public static MixpanelAPI getInstance(Context context, String token) {
        return new MixpanelAPI();
    }

    public void track(String eventName, JSONObject properties) {
        Log.i(TAG, eventName + " " + properties);
    }
}
