/*
 * Stand-in for the barcode scanner SDK's settings of one symbology: the symbol counts it accepts
 * and whether light-on-dark codes are read.
 */
package com.scandit.barcodepicker;

public class SymbologySettings {
    private short[] activeSymbolCounts = new short[0];
    private boolean colorInvertedEnabled;

    public void setActiveSymbolCounts(short[] counts) {
        activeSymbolCounts = counts.clone();
    }

    public void setColorInvertedEnabled(boolean enabled) {
        colorInvertedEnabled = enabled;
    }
}
