package com.melvaza.stalls.util.nfc;

/**
 * Supplies IsoDep-backed string and integer item objects to the base handler's item factory
 * methods.
 */
public class NfcIsoDepMemoryConfigurationHandler extends NfcMemoryConfigurationHandler {

    @Override
    protected INfcItem CreateStringItem(String key, short byteCount) {
        return new NfcIsoDepStringItem(key, byteCount);
    }

    @Override
    protected INfcItem CreateIntItem(String key){
        return new NfcIsoDepIntItem(key);
    }

}
