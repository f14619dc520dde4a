/*
 * Describes one keyed value stored on an NFC tag: its type, its byte size and its assigned address
 * range, plus how it is read, written, cleared and encoded.
 */
package com.melvaza.stalls.util.nfc;

import android.nfc.Tag;

public interface INfcItem {
    String getKey();

    String getType();

    void setEmpty(Tag nfcTag) throws NfcException;

    void setValue(Tag nfcTag, byte[] value) throws NfcException;

    Object getValue(Tag nfcTag) throws NfcException;

    int getByteCount();

    byte[] getValueByte(Object value) throws NfcException;

    void setStartAddress(short startAddress);

    void setEndAddress(short endAddress);
}
