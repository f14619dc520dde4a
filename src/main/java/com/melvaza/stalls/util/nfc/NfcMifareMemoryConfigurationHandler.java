package com.melvaza.stalls.util.nfc;

/**
 * Supplies Mifare-backed string and integer item objects to the base handler's item factory
 * methods.
 */
public class NfcMifareMemoryConfigurationHandler extends NfcMemoryConfigurationHandler {

    @Override
    protected INfcItem CreateStringItem(String key, short byteCount) {
        return new NfcMifareStringItem(key, byteCount);
    }

    @Override
    protected INfcItem CreateIntItem(String key){
        return new NfcMifareIntItem(key);
    }
}
