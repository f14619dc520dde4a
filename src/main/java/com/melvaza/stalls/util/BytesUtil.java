package com.melvaza.stalls.util;

/**
 * Byte-array helpers for receipt printing and NFC commands.
 */
public class BytesUtil {

    private static final char[] HEX_UPPER = "0123456789ABCDEF".toCharArray();
    private static final char[] HEX_LOWER = "0123456789abcdef".toCharArray();

    /**
     * A new array with first followed by second; a null side counts as empty.
     */
    public static byte[] byteMerger(byte[] first, byte[] second) {
        byte[] a = first == null ? new byte[0] : first;
        byte[] b = second == null ? new byte[0] : second;
        byte[] result = new byte[a.length + b.length];
        System.arraycopy(a, 0, result, 0, a.length);
        System.arraycopy(b, 0, result, a.length, b.length);
        return result;
    }

    /**
     * count bytes of src starting at begin.
     */
    public static byte[] subBytes(byte[] src, int begin, int count) {
        byte[] result = new byte[count];
        System.arraycopy(src, begin, result, 0, count);
        return result;
    }

    /**
     * Hex text to bytes, e.g. "00A4" gives {0x00, 0xA4}. Spaces are ignored, either case is
     * accepted, and an odd digit count gets a leading 0. A non-hex character throws
     * IllegalArgumentException.
     */
    public static byte[] hexToBytes(String hex) {
        String text = hex == null ? "" : hex.replace(" ", "");
        if (text.length() % 2 != 0) {
            text = "0" + text;
        }
        byte[] result = new byte[text.length() / 2];
        for (int i = 0; i < result.length; i++) {
            int high = Character.digit(text.charAt(i * 2), 16);
            int low = Character.digit(text.charAt(i * 2 + 1), 16);
            if (high < 0 || low < 0) {
                throw new IllegalArgumentException("Not a hex string: " + hex);
            }
            result[i] = (byte) ((high << 4) | low);
        }
        return result;
    }

    /**
     * Decimal digits packed two per byte (BCD), e.g. "123456" gives {0x12, 0x34, 0x56} and "123"
     * gives {0x01, 0x23}. So getHexStringFromBytes reads the digits back. A non-digit character
     * throws IllegalArgumentException.
     */
    public static byte[] getBytesFromDecString(String dec) {
        String text = dec == null ? "" : dec.trim();
        for (int i = 0; i < text.length(); i++) {
            if (!Character.isDigit(text.charAt(i))) {
                throw new IllegalArgumentException("Not a decimal string: " + dec);
            }
        }
        return hexToBytes(text);
    }

    /**
     * Hex text of all bytes, two digits per byte with no separator; upperCase picks the letter
     * case of A-F.
     */
    public static String getHexStringFromBytes(byte[] data, boolean upperCase) {
        if (data == null) {
            return "";
        }
        return getHexStringFromBytes(data, 0, data.length, upperCase);
    }

    /**
     * Hex text of length bytes starting at offset.
     */
    public static String getHexStringFromBytes(byte[] data, int offset, int length, boolean upperCase) {
        if (data == null) {
            return "";
        }
        char[] digits = upperCase ? HEX_UPPER : HEX_LOWER;
        StringBuilder sb = new StringBuilder(length * 2);
        for (int i = offset; i < offset + length; i++) {
            sb.append(digits[(data[i] >> 4) & 0x0F]);
            sb.append(digits[data[i] & 0x0F]);
        }
        return sb.toString();
    }
}
