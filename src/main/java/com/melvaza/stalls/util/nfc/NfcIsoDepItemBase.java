package com.melvaza.stalls.util.nfc;

import android.nfc.Tag;
import android.nfc.tech.IsoDep;

import com.melvaza.stalls.util.BytesUtil;

import java.io.IOException;
import java.util.Arrays;

/**
 * Base for items kept in the card file (EF 0005 under the MF) of an ISO 14443-4 (IsoDep) card,
 * at the byte range [start, end). Reading selects the MF, then the file, and reads it whole;
 * writing selects the same way and updates the item's bytes in place.
 */
public abstract class NfcIsoDepItemBase implements INfcItem {

    /**
     * Status word of a successful command.
     */
    protected static final int SW_OK = 0x9000;

    private static final String SELECT_MF = "00A40000023F00";
    private static final String SELECT_FILE = "00A40000020005";
    private static final String READ_FILE = "00b0850000002C";

    private String _key;
    private short _startAddress;
    private short _endAddress;

    public NfcIsoDepItemBase(String key) {
        _key = key;
    }

    /**
     * Turns the item's raw bytes into its value.
     */
    protected abstract Object buildValue(byte[] data);

    @Override
    public String getKey() {
        return _key;
    }

    public short getStartAddress() {
        return _startAddress;
    }

    public short getEndAddress() {
        return _endAddress;
    }

    @Override
    public void setStartAddress(short startAddress) {
        _startAddress = startAddress;
    }

    @Override
    public void setEndAddress(short endAddress) {
        _endAddress = endAddress;
    }

    /**
     * The value built from the item's bytes; null when the card refuses a command or the range
     * lies outside the file.
     */
    @Override
    public Object getValue(Tag nfcTag) throws NfcException {
        byte[] data = readBytes(nfcTag);
        return data == null ? null : buildValue(data);
    }

    /**
     * Fills the item's whole range with zero bytes.
     */
    @Override
    public void setEmpty(Tag nfcTag) throws NfcException {
        setValue(nfcTag, new byte[_endAddress - _startAddress]);
    }

    /**
     * Writes value at the item's start address. A value longer than the range gives
     * OverMaxLength; a refused command gives TemporaryError.
     */
    @Override
    public void setValue(Tag nfcTag, byte[] value) throws NfcException {
        if (value.length > _endAddress - _startAddress || value.length > 0xFF) {
            throw new NfcException(NfcErrorCode.OverMaxLength, "Value is longer than " + (_endAddress - _startAddress) + " bytes.");
        }
        IsoDep isoDep = IsoDep.get(nfcTag);
        try {
            isoDep.connect();
            checkStatus(isoDep.transceive(BytesUtil.hexToBytes(SELECT_MF)));
            checkStatus(isoDep.transceive(BytesUtil.hexToBytes(SELECT_FILE)));
            // UPDATE BINARY: P1 P2 carry the offset, then Lc and the data.
            byte[] header = new byte[]{0x00, (byte) 0xD6, (byte) ((_startAddress >> 8) & 0x7F),
                    (byte) (_startAddress & 0xFF), (byte) value.length};
            checkStatus(isoDep.transceive(BytesUtil.byteMerger(header, value)));
        } catch (IOException ex) {
            throw new NfcException(NfcErrorCode.TemporaryError, "Write to the card failed.", ex);
        } finally {
            try {
                isoDep.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The bytes in [start, end) of the card file, or null when a command is refused or the range
     * lies outside the file.
     */
    protected byte[] readBytes(Tag nfcTag) throws NfcException {
        IsoDep isoDep = IsoDep.get(nfcTag);
        try {
            isoDep.connect();
            if (getStatus(isoDep.transceive(BytesUtil.hexToBytes(SELECT_MF))) != SW_OK) return null;
            if (getStatus(isoDep.transceive(BytesUtil.hexToBytes(SELECT_FILE))) != SW_OK) return null;
            byte[] recv = isoDep.transceive(BytesUtil.hexToBytes(READ_FILE));
            if (getStatus(recv) != SW_OK) return null;
            byte[] payload = Arrays.copyOf(recv, recv.length - 2);
            if (_startAddress < 0 || _endAddress < _startAddress || _endAddress > payload.length) return null;
            return BytesUtil.subBytes(payload, _startAddress, _endAddress - _startAddress);
        } catch (IOException ex) {
            throw new NfcException(NfcErrorCode.TemporaryError, "Get response, what it is not successfully.", ex);
        } finally {
            try {
                isoDep.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The trailing two-byte status word, read big-endian; -1 for a response shorter than that.
     */
    protected static int getStatus(byte[] response) {
        if (response == null || response.length < 2) {
            return -1;
        }
        return (response[response.length - 2] & 0xFF) << 8 | (response[response.length - 1] & 0xFF);
    }

    private static void checkStatus(byte[] response) throws NfcException {
        int status = getStatus(response);
        if (status != SW_OK) {
            throw new NfcException(NfcErrorCode.TemporaryError, "Card refused the command, status " + Integer.toHexString(status) + ".");
        }
    }
}
