package com.melvaza.stalls.util.nfc;

import android.nfc.Tag;

/**
 * Key-based access to items on an NFC tag: checking reachability, initializing, reading one or
 * several items, writing, appending text and clearing.
 */
public interface INfcProvider {

    boolean isOnline(Tag nfcTag) throws NfcException;

    void Initialize() throws NfcException;

    void setItem(Tag nfcTag, String key, Object value) throws NfcException;

    <T> T getItem(Tag nfcTag, String key) throws NfcException;

    Object[] getItems(Tag nfcTag, String[] keys) throws NfcException;

    void appendStringItem(Tag nfcTag, String key, String value) throws NfcException;

    void clearItem(Tag nfcTag, String key) throws NfcException;
}
