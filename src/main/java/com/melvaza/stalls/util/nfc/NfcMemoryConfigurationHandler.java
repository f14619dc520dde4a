package com.melvaza.stalls.util.nfc;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Lays keyed items out over a memory container: each added item gets the next range the
 * container hands out for its byte count. Subclasses choose the item classes for their card
 * technology through CreateStringItem and CreateIntItem.
 */
public abstract class NfcMemoryConfigurationHandler {

    private final Map<String, INfcItem> _items = new LinkedHashMap<>();
    private INfcMemoryContainer _memoryContainer;

    public NfcMemoryConfigurationHandler() {
    }

    protected abstract INfcItem CreateStringItem(String key, short byteCount);

    protected abstract INfcItem CreateIntItem(String key);

    public void setMemoryContainer(INfcMemoryContainer memoryContainer) {
        _memoryContainer = memoryContainer;
    }

    public INfcItem AddStringItem(String key, short byteCount) throws NfcException {
        return addItem(CreateStringItem(key, byteCount));
    }

    public INfcItem AddIntItem(String key) throws NfcException {
        return addItem(CreateIntItem(key));
    }

    /**
     * The item added under key; KeyNotExists when there is none.
     */
    public INfcItem getItem(String key) throws NfcException {
        INfcItem item = _items.get(key);
        if (item == null) {
            throw new NfcException(NfcErrorCode.KeyNotExists, "Key " + key + " does not exist.");
        }
        return item;
    }

    /**
     * Every item in the order it was added.
     */
    public Map<String, INfcItem> getItems() {
        return _items;
    }

    /**
     * A key may be added once (DuplicateKey otherwise). The item's start and end addresses come
     * from the memory container, which must be set first (AllocateMemoryFailed otherwise).
     */
    private INfcItem addItem(INfcItem item) throws NfcException {
        if (_items.containsKey(item.getKey())) {
            throw new NfcException(NfcErrorCode.DuplicateKey, "Key " + item.getKey() + " already exists.");
        }
        if (_memoryContainer == null) {
            throw new NfcException(NfcErrorCode.AllocateMemoryFailed, "No memory container.");
        }
        short[] range = _memoryContainer.AllocateItem(item.getByteCount());
        item.setStartAddress(range[0]);
        item.setEndAddress(range[1]);
        _items.put(item.getKey(), item);
        return item;
    }
}
