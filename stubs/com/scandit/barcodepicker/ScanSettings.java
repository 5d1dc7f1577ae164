/*
 * Stand-in for the barcode scanner SDK's scan settings: it keeps the symbologies, their settings
 * and the active scanning area of each orientation (0 landscape, 1 portrait) that it is given.
 */
package com.scandit.barcodepicker;

import android.graphics.RectF;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ScanSettings {
    private final Set<Integer> enabledSymbologies = new HashSet<>();
    private final Map<Integer, SymbologySettings> symbologySettings = new HashMap<>();
    private final Map<Integer, RectF> activeScanningAreas = new HashMap<>();

    private ScanSettings() {
    }

    public static ScanSettings create() {
        return new ScanSettings();
    }

    public void setSymbologyEnabled(int symbology, boolean enabled) {
        if (enabled) {
            enabledSymbologies.add(symbology);
        } else {
            enabledSymbologies.remove(symbology);
        }
    }

    public SymbologySettings getSymbologySettings(int symbology) {
        SymbologySettings settings = symbologySettings.get(symbology);
        if (settings == null) {
            settings = new SymbologySettings();
            symbologySettings.put(symbology, settings);
        }
        return settings;
    }

    public void setActiveScanningArea(int orientation, RectF area) {
        activeScanningAreas.put(orientation, new RectF(area));
    }

    public RectF getActiveScanningArea(int orientation) {
        return activeScanningAreas.get(orientation);
    }
}
