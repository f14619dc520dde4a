package com.melvaza.stalls.util;

/**
 * ESC/POS command bytes for the receipt printer, plus column padding for receipt text.
 */
public class ESCUtil {

    public static final byte ESC = 0x1B;
    public static final byte FS = 0x1C;
    public static final byte GS = 0x1D;
    public static final byte LF = 0x0A;

    /**
     * ESC @: resets the printer to its power-on modes.
     */
    public static byte[] init_printer() {
        return new byte[]{ESC, 0x40};
    }

    /**
     * FS &: leaves single-byte mode, so multi-byte (Chinese) characters print.
     */
    public static byte[] singleByteOff() {
        return new byte[]{FS, 0x26};
    }

    /**
     * FS C n: selects the multi-byte character code system; 0xFF selects UTF-8.
     */
    public static byte[] setCodeSystem(byte charset) {
        return new byte[]{FS, 0x43, charset};
    }

    /**
     * ESC a 0.
     */
    public static byte[] alignLeft() {
        return new byte[]{ESC, 0x61, 0};
    }

    /**
     * ESC a 1.
     */
    public static byte[] alignCenter() {
        return new byte[]{ESC, 0x61, 1};
    }

    /**
     * ESC E 1.
     */
    public static byte[] boldOn() {
        return new byte[]{ESC, 0x45, 1};
    }

    /**
     * ESC E 0.
     */
    public static byte[] boldOff() {
        return new byte[]{ESC, 0x45, 0};
    }

    /**
     * GS ! n with n as given: bits 0-3 height multiple - 1, bits 4-7 width multiple - 1. For
     * example 1 prints double height at normal width.
     */
    public static byte[] setFontSize(byte size) {
        return new byte[]{GS, 0x21, size};
    }

    /**
     * GS ! n with the same multiple for width and height: 1 is normal size, 2 double, up to 8.
     * Values outside 1..8 are clamped.
     */
    public static byte[] fontSizeSetBig(int num) {
        int multiple = Math.max(1, Math.min(8, num)) - 1;
        return new byte[]{GS, 0x21, (byte) ((multiple << 4) | multiple)};
    }

    /**
     * lineNum line feeds (LF); 0 or less gives no bytes.
     */
    public static byte[] nextLine(int lineNum) {
        int count = Math.max(0, lineNum);
        byte[] result = new byte[count];
        for (int i = 0; i < count; i++) {
            result[i] = LF;
        }
        return result;
    }

    /**
     * Pads text with spaces on the right to length characters; longer text is kept whole. For
     * example ("出门证：", 8) gives the label followed by four spaces.
     */
    public static String rightPad(String text, int length) {
        StringBuilder sb = new StringBuilder(text == null ? "" : text);
        while (sb.length() < length) {
            sb.append(' ');
        }
        return sb.toString();
    }
}
