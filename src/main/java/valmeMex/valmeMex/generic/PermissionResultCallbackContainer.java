package valmeMex.valmeMex.generic;

import java.util.HashMap;

import valmeMex.valmeMex.helpers.Logger;

/**
 * Keeps one permission callback per request code until its result arrives.
 */
public class PermissionResultCallbackContainer {
    private final HashMap<Integer, PermissionResultCallback> callbacks = new HashMap<>();

    public void registerCallback(int requestCode, PermissionResultCallback callback) {
        callbacks.put(requestCode, callback);
    }

    /**
     * Runs the callback kept under requestCode once and drops it. A request code with no callback
     * is only logged.
     */
    public void executeCallback(int requestCode, int[] results, Status status) {
        PermissionResultCallback callback = callbacks.remove(requestCode);
        if (callback != null) {
            callback.onPermissionResult(results, status);
        } else {
            Logger.logDebug("no permission callback for request code: " + requestCode);
        }
    }
}
