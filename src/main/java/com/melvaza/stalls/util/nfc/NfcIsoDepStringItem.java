/*
 * Reads a string item from an IsoDep card and encodes values for writing. getValue connects, sends
 * three fixed commands in order and returns an empty string unless each reply's status word equals
 * SW_OK. It then cuts the item's start–end range from the last reply's payload and returns it as
 * hex. getCode splits each reply into a status word and a payload, leaving the payload in res for
 * getValue.
 */
package com.melvaza.stalls.util.nfc;

import android.nfc.Tag;
import android.nfc.tech.IsoDep;

import com.melvaza.stalls.util.BytesUtil;
import com.melvaza.stalls.util.VLog;

import java.io.IOException;
import java.util.Arrays;

public class NfcIsoDepStringItem extends NfcIsoDepItemBase {

    /**
     * getValueByte appends this byte sepratorCount times after the value bytes.
     */
    private byte seprator = (byte) 0xFF;
    private int sepratorCount = 2;
    private String encodingCode = "gbk";
    /**
     * Size used when no byte count is passed; getByteCount returns it.
     */
    private short _byteCount = 62;
    private byte[] res;

    public NfcIsoDepStringItem(String key) {
        super(key);
    }

    public NfcIsoDepStringItem(String key, short byteCount) {
        super(key);
        _byteCount = byteCount;
    }

    @Override
    protected String buildValue(byte[] data) {
        return BytesUtil.getHexStringFromBytes(data, true);
    }

    @Override
    public byte[] getValueByte(Object value) throws NfcException {
        try {
            byte[] vByte = BytesUtil.getBytesFromDecString((String)value);
            // A 3-byte value becomes 5 bytes, the last two being 0xFF. Any failure, including a
            // non-String value, becomes TypeCastFailed.
            int count = vByte.length + sepratorCount;
            byte[] returnValue = new byte[count];
            for (int i = 0; i < count; i++) {
                if (i < count - sepratorCount) {
                    returnValue[i] = vByte[i];
                } else {
                    returnValue[i] = seprator;
                }
            }
            return returnValue;
        } catch (Exception ex) {
            throw new NfcException(NfcErrorCode.TypeCastFailed, "Object cannot cast to the String.");
        }
    }

    // Splits off the trailing two-byte status word and keeps the payload in res
    private int getCode(byte[] value) {
        // Null or too-short replies yield -1 and an empty res.
        if (value == null || value.length < 2) {
            res = new byte[0];
            return -1;
        }
        // The status word is read big-endian from the last two bytes: 0x12, 0x34 gives 0x1234.
        int code = (value[value.length - 2] & 0xFF) << 8 | (value[value.length - 1] & 0xFF);
        res = Arrays.copyOf(value, value.length - 2);
        return code;
    }

    @Override
    public String getValue(Tag nfcTag) throws NfcException {
        IsoDep isoDep = IsoDep.get(nfcTag);
        short sAddr = getStartAddress();
        short eAddr = getEndAddress();
        try {
            isoDep.connect();
            // Each command must succeed before the next is sent; any other status word returns an
            // empty string, not an exception.
            byte[] recv1 = isoDep.transceive(BytesUtil.hexToBytes("00A40000023F00"));
            int rcode = getCode(recv1);
            if (rcode != SW_OK) return "";
            byte[] recv2 = isoDep.transceive(BytesUtil.hexToBytes("00A40000020005"));
            rcode = getCode(recv2);
            if (rcode != SW_OK) return "";
            byte[] recv3 = isoDep.transceive(BytesUtil.hexToBytes("00b0850000002C"));
            rcode = getCode(recv3);
            if (rcode != SW_OK) return "";

            // The item's range must lie inside the last reply's payload; otherwise an empty string
            // is returned.
            if (sAddr < 0 || eAddr < sAddr || eAddr > res.length) return "";
            byte[] value = BytesUtil.subBytes(res, sAddr, eAddr - sAddr);

            // The highest logged range ends at 36 + 8 = 44, hence this length check.
            if (res.length >= 44) {
                VLog.d("tag", "cardNo:" + BytesUtil.getHexStringFromBytes(res, 0, 6, true));
                VLog.d("tag", "cardType:" + BytesUtil.getHexStringFromBytes(res, 6, 8, true));
                VLog.d("tag", "orgnization:" + BytesUtil.getHexStringFromBytes(res, 14, 10, true));
                VLog.d("tag", "deviceIdA:" + BytesUtil.getHexStringFromBytes(res, 28, 8, false));
                VLog.d("tag", "deviceIdB:" + BytesUtil.getHexStringFromBytes(res, 36, 8, false));
            }

            return buildValue(value);

        } catch (IOException ex) {
            throw new NfcException(NfcErrorCode.TemporaryError, "Get response, what it is not successfully.", ex);
        }finally {
            // Also runs on the early returns, so the connection is closed on every path.
            try {
                isoDep.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int getByteCount() {
        return _byteCount;
    }

    @Override
    public String getType() {
        return "String";
    }
}
