/*
 * Both getMD5 variants hash with a fresh MessageDigest and format the result through toHex. They
 * never throw: any failure is logged and gives an empty string. The file variant reads the content
 * in 8 KB chunks, so a large file is never held in memory at once.
 */
package com.melvaza.stalls.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * MD5 digests as lower-case hex text, e.g. "abc" gives "900150983cd24fb0d6963f7d28e17f72".
 */
public class HashUtil {

    /**
     * MD5 of the UTF-8 bytes of text. A null text gives "".
     */
    public static String getMD5(String text) {
        if (text == null) {
            return "";
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            return toHex(digest.digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            VLog.e("HashUtil", e.getMessage());
            return "";
        }
    }

    /**
     * MD5 of the file's content. A missing or unreadable file gives "".
     */
    public static String getMD5(File file) {
        if (file == null || !file.isFile()) {
            return "";
        }
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            return toHex(digest.digest());
        } catch (Exception e) {
            VLog.e("HashUtil", e.getMessage());
            return "";
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // High nibble first, masked after the shift because bytes are signed. For example,
            // 0xA4 is -92, and -92 >> 4 is -6 until the mask turns it into 10, which forDigit
            // writes as 'a'.
            sb.append(Character.forDigit((b >> 4) & 0x0F, 16));
            sb.append(Character.forDigit(b & 0x0F, 16));
        }
        return sb.toString();
    }
}
