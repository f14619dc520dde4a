/*
 * Checks the ESC/POS command bytes from ESCUtil, the merging and hex output of BytesUtil, and
 * ESCUtil.rightPad.
 */
package com.melvaza.stalls.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ESCUtilTest {

    @Test
    public void receiptCommandsAreEscPosBytes() {
        // The head of every exit-permit receipt: reset, multi-byte on, UTF-8, centred, bold, double size.
        byte[] head = BytesUtil.byteMerger(ESCUtil.init_printer(), ESCUtil.singleByteOff());
        head = BytesUtil.byteMerger(head, ESCUtil.setCodeSystem((byte) 0xFF));
        head = BytesUtil.byteMerger(head, ESCUtil.alignCenter());
        head = BytesUtil.byteMerger(head, ESCUtil.boldOn());
        head = BytesUtil.byteMerger(head, ESCUtil.fontSizeSetBig(2));
        // The hex is lowercase with no separators, and the six commands appear in merge order.
        assertEquals("1b401c261c43ff1b61011b45011d2111", BytesUtil.getHexStringFromBytes(head, false));

        assertArrayEquals(new byte[]{0x1D, 0x21, 0x00}, ESCUtil.fontSizeSetBig(0));
        // 9 gives 0x77, the largest GS ! size in ESC/POS: eight times wide and eight times high.
        assertArrayEquals(new byte[]{0x1D, 0x21, 0x77}, ESCUtil.fontSizeSetBig(9));
        assertArrayEquals(new byte[]{0x0A, 0x0A}, ESCUtil.nextLine(2));
        // A negative line count gives an empty array rather than throwing.
        assertEquals(0, ESCUtil.nextLine(-1).length);
        // Padding counts characters, not bytes: four CJK characters get four spaces to reach 8.
        // Text already at the width is kept as it is.
        assertEquals("出门证：    ", ESCUtil.rightPad("出门证：", 8));
        assertEquals("购买者去向：", ESCUtil.rightPad("购买者去向：", 6));
    }
}
