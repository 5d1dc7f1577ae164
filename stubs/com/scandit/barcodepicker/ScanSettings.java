/*
 * Stand-in for the barcode scanner SDK's scan settings: it keeps the active scanning area of each
 * orientation (0 landscape, 1 portrait) that it is given.
 */
package com.scandit.barcodepicker;

import android.graphics.RectF;

import java.util.HashMap;
import java.util.Map;

public class ScanSettings {
    private final Map<Integer, RectF> activeScanningAreas = new HashMap<>();

    private ScanSettings() {
    }

    public static ScanSettings create() {
        return new ScanSettings();
    }

    /**
     * There is no recogniser here, so the symbologies and their settings change nothing.
     */
    public void setSymbologyEnabled(int symbology, boolean enabled) {
    }

    public SymbologySettings getSymbologySettings(int symbology) {
        return new SymbologySettings();
    }

    public void setActiveScanningArea(int orientation, RectF area) {
        activeScanningAreas.put(orientation, new RectF(area));
    }

    public RectF getActiveScanningArea(int orientation) {
        return activeScanningAreas.get(orientation);
    }
}
