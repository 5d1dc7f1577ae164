/*
 * Stand-in for the barcode scanner SDK's scan listener.
 */
package com.scandit.barcodepicker;

public interface OnScanListener {
    void didScan(ScanSession session);
}
