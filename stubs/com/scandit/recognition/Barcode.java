/*
 * Stand-in for the barcode scanner SDK's recognised code: the symbology constants and the code's
 * data.
 */
package com.scandit.recognition;

public class Barcode {
    public static final int SYMBOLOGY_EAN13 = 1;
    public static final int SYMBOLOGY_EAN8 = 2;
    public static final int SYMBOLOGY_UPCA = 3;
    public static final int SYMBOLOGY_UPCE = 4;
    public static final int SYMBOLOGY_CODE128 = 5;
    public static final int SYMBOLOGY_CODE39 = 6;
    public static final int SYMBOLOGY_CODE93 = 7;
    public static final int SYMBOLOGY_INTERLEAVED_2_OF_5 = 8;
    public static final int SYMBOLOGY_QR = 9;
    public static final int SYMBOLOGY_DATA_MATRIX = 10;
    public static final int SYMBOLOGY_PDF417 = 11;
    public static final int SYMBOLOGY_CODABAR = 12;

    private final String data;

    public Barcode(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }
}
