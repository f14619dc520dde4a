package com.melvaza.stalls.util.nfc;

import android.nfc.Tag;
import android.nfc.tech.IsoDep;

import java.io.IOException;

/**
 * The card fields of an IsoDep card, laid out back to back in its 44-byte card file: CardNo (6
 * bytes), CardType (8), Organization (10), SafeCode (4), DeviceIdA (8), DeviceIdB (8). Values read
 * as hex text; Initialize must run before any item is used.
 */
public class NfcIsoDepProvider implements INfcProvider {

    private NfcMemoryConfigurationHandler _handler;

    @Override
    public void Initialize() throws NfcException {
        NfcMemoryConfigurationHandler handler = new NfcIsoDepMemoryConfigurationHandler();
        handler.setMemoryContainer(new NfcIsoDepMemoryContainer());
        handler.AddStringItem("CardNo", (short) 6);
        handler.AddStringItem("CardType", (short) 8);
        handler.AddStringItem("Organization", (short) 10);
        handler.AddStringItem("SafeCode", (short) 4);
        handler.AddStringItem("DeviceIdA", (short) 8);
        handler.AddStringItem("DeviceIdB", (short) 8);
        _handler = handler;
    }

    /**
     * True when the tag speaks IsoDep and a connection to it opens.
     */
    @Override
    public boolean isOnline(Tag nfcTag) throws NfcException {
        IsoDep isoDep = IsoDep.get(nfcTag);
        if (isoDep == null) {
            return false;
        }
        try {
            isoDep.connect();
            return isoDep.isConnected();
        } catch (IOException ex) {
            return false;
        } finally {
            try {
                isoDep.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setItem(Tag nfcTag, String key, Object value) throws NfcException {
        INfcItem item = _handler.getItem(key);
        item.setValue(nfcTag, item.getValueByte(value));
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getItem(Tag nfcTag, String key) throws NfcException {
        return (T) _handler.getItem(key).getValue(nfcTag);
    }

    @Override
    public Object[] getItems(Tag nfcTag, String[] keys) throws NfcException {
        Object[] values = new Object[keys.length];
        for (int i = 0; i < keys.length; i++) {
            values[i] = getItem(nfcTag, keys[i]);
        }
        return values;
    }

    /**
     * The stored digits end at the first F of the separator, so value is added after them.
     */
    @Override
    public void appendStringItem(Tag nfcTag, String key, String value) throws NfcException {
        if (!"String".equals(_handler.getItem(key).getType())) {
            throw new NfcException(NfcErrorCode.TypeCastFailed, "Key " + key + " is not a String item.");
        }
        String current = getItem(nfcTag, key);
        int end = current.indexOf('F');
        setItem(nfcTag, key, (end < 0 ? current : current.substring(0, end)) + value);
    }

    @Override
    public void clearItem(Tag nfcTag, String key) throws NfcException {
        _handler.getItem(key).setEmpty(nfcTag);
    }
}
