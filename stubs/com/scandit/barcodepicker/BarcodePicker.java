/*
 * Stand-in for the barcode scanner SDK's picker view. The SDK is not served by any registry here
 * and drives the camera, so this view shows only its overlay and never recognises a code by
 * itself: a scan reaches the app only through OnScanListener.didScan, called by the caller.
 */
package com.scandit.barcodepicker;

import android.content.Context;
import android.widget.FrameLayout;

public class BarcodePicker extends FrameLayout {
    private final ScanOverlay overlayView;
    private ScanSettings scanSettings;

    public BarcodePicker(Context context, ScanSettings settings) {
        super(context);
        overlayView = new ScanOverlay(context);
        addView(overlayView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        scanSettings = settings;
    }

    /**
     * The picker never scans by itself, so it never calls the listener.
     */
    public void setOnScanListener(OnScanListener listener) {
    }

    public ScanOverlay getOverlayView() {
        return overlayView;
    }

    public void applyScanSettings(ScanSettings settings) {
        scanSettings = settings;
    }

    /**
     * The settings the picker was last given.
     */
    public ScanSettings getScanSettings() {
        return scanSettings;
    }

    /**
     * There is no camera here, so starting and stopping change nothing.
     */
    public void startScanning() {
    }

    public void stopScanning() {
    }
}
