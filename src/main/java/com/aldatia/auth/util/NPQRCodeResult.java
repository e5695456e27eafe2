package com.aldatia.auth.util;

/**
 * A scanner's result: the code's contents, its format, raw bytes, orientation, error-correction
 * level and the saved image's path. The empty result stands for a scan that gave nothing.
 */
public class NPQRCodeResult {
    public final String contents;
    public final String formatName;
    /**
     * The array is kept as passed, not copied, so a caller's later changes show through.
     */
    public final byte[] rawBytes;
    public final Integer orientation;
    public final String errorCorrectionLevel;
    public final String barcodeImagePath;

    /**
     * All fields are null, which stands for a scan that gave nothing.
     */
    public NPQRCodeResult() {
        this(null, null, null, null, null, null);
    }

    public NPQRCodeResult(String contents, String formatName, byte[] rawBytes, Integer orientation,
                          String errorCorrectionLevel, String barcodeImagePath) {
        this.contents = contents;
        this.formatName = formatName;
        this.rawBytes = rawBytes;
        this.orientation = orientation;
        this.errorCorrectionLevel = errorCorrectionLevel;
        this.barcodeImagePath = barcodeImagePath;
    }
}
