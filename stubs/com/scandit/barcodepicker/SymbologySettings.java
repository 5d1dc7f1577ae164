/*
 * Stand-in for the barcode scanner SDK's settings of one symbology.
 */
package com.scandit.barcodepicker;

public class SymbologySettings {

    /**
     * There is no recogniser here, so the symbol counts and light-on-dark reading change nothing.
     */
    public void setActiveSymbolCounts(short[] counts) {
    }

    public void setColorInvertedEnabled(boolean enabled) {
    }
}
