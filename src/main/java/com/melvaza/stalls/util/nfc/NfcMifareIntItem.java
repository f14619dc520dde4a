/*
 * Stores a four-byte int in a Mifare Classic card's data area. All block reads and writes go
 * through NfcMifareStringItem's static readBytes and writeBytes, over the start and end addresses
 * that a configuration handler sets. getValueByte turns a Number into the four big-endian bytes
 * that setValue writes, and getValue folds the range's bytes back into an int.
 */
package com.melvaza.stalls.util.nfc;

import android.nfc.Tag;

/**
 * A 4-byte big-endian int kept in the data blocks of a Mifare Classic card, addressed like
 * NfcMifareStringItem.
 */
public class NfcMifareIntItem implements INfcItem {

    /**
     * Both addresses stay 0 until setStartAddress and setEndAddress are called; with start and end
     * both 0, readBytes returns an empty array and getValue gives 0.
     */
    private String _key;
    private short _startAddress;
    private short _endAddress;

    public NfcMifareIntItem(String key) {
        _key = key;
    }

    @Override
    public String getKey() {
        return _key;
    }

    @Override
    public String getType() {
        return "Int";
    }

    @Override
    public int getByteCount() {
        return 4;
    }

    @Override
    public void setStartAddress(short startAddress) {
        _startAddress = startAddress;
    }

    @Override
    public void setEndAddress(short endAddress) {
        _endAddress = endAddress;
    }

    @Override
    public void setEmpty(Tag nfcTag) throws NfcException {
        // An empty value makes writeBytes zero-fill the whole [start, end) range, so the stored
        // int reads back as 0.
        NfcMifareStringItem.writeBytes(nfcTag, _startAddress, _endAddress, new byte[0]);
    }

    @Override
    public void setValue(Tag nfcTag, byte[] value) throws NfcException {
        NfcMifareStringItem.writeBytes(nfcTag, _startAddress, _endAddress, value);
    }

    /**
     * Big-endian: {0x00, 0x00, 0x01, 0x02} gives 258.
     */
    @Override
    public Integer getValue(Tag nfcTag) throws NfcException {
        int result = 0;
        for (byte b : NfcMifareStringItem.readBytes(nfcTag, _startAddress, _endAddress)) {
            // Each byte shifts the total left by eight; the & 0xFF stops sign extension, so a byte
            // 0xFF adds 255, not -1.
            result = (result << 8) | (b & 0xFF);
        }
        return result;
    }

    /**
     * Any Number, taken as an int; anything else gives TypeCastFailed.
     */
    @Override
    public byte[] getValueByte(Object value) throws NfcException {
        if (!(value instanceof Number)) {
            throw new NfcException(NfcErrorCode.TypeCastFailed, "Object cannot cast to the Integer.");
        }
        // intValue truncates, so 2.9 is stored as 2 and a long keeps only its low 32 bits; 258
        // gives {0, 0, 1, 2}.
        int v = ((Number) value).intValue();
        return new byte[]{(byte) (v >> 24), (byte) (v >> 16), (byte) (v >> 8), (byte) v};
    }
}
