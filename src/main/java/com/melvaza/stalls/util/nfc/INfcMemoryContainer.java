package com.melvaza.stalls.util.nfc;

/**
 * Hands out address ranges for items of a given byte count.
 */
public interface INfcMemoryContainer {
    short[] AllocateItem(int byteCount) throws NfcException;
}
