package com.melvaza.stalls.util.nfc;

import android.nfc.Tag;
import android.nfc.tech.MifareClassic;

import java.io.IOException;
import java.nio.charset.Charset;

/**
 * A GBK text of at most byteCount bytes kept in the data blocks of a Mifare Classic card, padded
 * with zero bytes. Addresses count bytes over the data blocks only (block 0 and the sector
 * trailers are skipped), 16 bytes a block. The block I/O here is shared with NfcMifareIntItem.
 */
public class NfcMifareStringItem implements INfcItem {

    private static final int BLOCK_SIZE = MifareClassic.BLOCK_SIZE;
    private static final Charset ENCODING = Charset.forName("gbk");

    private String _key;
    private short _byteCount;
    private short _startAddress;
    private short _endAddress;

    public NfcMifareStringItem(String key, short byteCount) {
        _key = key;
        _byteCount = byteCount;
    }

    @Override
    public String getKey() {
        return _key;
    }

    @Override
    public String getType() {
        return "String";
    }

    @Override
    public int getByteCount() {
        return _byteCount;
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
        writeBytes(nfcTag, _startAddress, _endAddress, new byte[0]);
    }

    @Override
    public void setValue(Tag nfcTag, byte[] value) throws NfcException {
        writeBytes(nfcTag, _startAddress, _endAddress, value);
    }

    /**
     * The text up to the first zero byte.
     */
    @Override
    public String getValue(Tag nfcTag) throws NfcException {
        byte[] data = readBytes(nfcTag, _startAddress, _endAddress);
        int length = 0;
        while (length < data.length && data[length] != 0) {
            length++;
        }
        return new String(data, 0, length, ENCODING);
    }

    /**
     * The GBK bytes of a String; anything else gives TypeCastFailed.
     */
    @Override
    public byte[] getValueByte(Object value) throws NfcException {
        if (!(value instanceof String)) {
            throw new NfcException(NfcErrorCode.TypeCastFailed, "Object cannot cast to the String.");
        }
        return ((String) value).getBytes(ENCODING);
    }

    /**
     * The bytes in [start, end) of the card's data area.
     */
    static byte[] readBytes(Tag nfcTag, int start, int end) throws NfcException {
        MifareClassic mifare = MifareClassic.get(nfcTag);
        byte[] result = new byte[end - start];
        try {
            mifare.connect();
            for (int address = start; address < end; ) {
                int block = toBlockIndex(mifare, address / BLOCK_SIZE);
                byte[] data = readBlock(mifare, block);
                int offset = address % BLOCK_SIZE;
                int count = Math.min(BLOCK_SIZE - offset, end - address);
                System.arraycopy(data, offset, result, address - start, count);
                address += count;
            }
            return result;
        } catch (IOException ex) {
            throw new NfcException(NfcErrorCode.TemporaryError, "Read from the card failed.", ex);
        } finally {
            close(mifare);
        }
    }

    /**
     * Writes value into [start, end), zero-filling the rest of the range. A value longer than
     * the range gives OverMaxLength. Partly covered blocks are read first and keep their other
     * bytes.
     */
    static void writeBytes(Tag nfcTag, int start, int end, byte[] value) throws NfcException {
        if (value.length > end - start) {
            throw new NfcException(NfcErrorCode.OverMaxLength, "Value is longer than " + (end - start) + " bytes.");
        }
        byte[] range = new byte[end - start];
        System.arraycopy(value, 0, range, 0, value.length);
        MifareClassic mifare = MifareClassic.get(nfcTag);
        try {
            mifare.connect();
            for (int address = start; address < end; ) {
                int block = toBlockIndex(mifare, address / BLOCK_SIZE);
                int offset = address % BLOCK_SIZE;
                int count = Math.min(BLOCK_SIZE - offset, end - address);
                byte[] data = count == BLOCK_SIZE ? new byte[BLOCK_SIZE] : readBlock(mifare, block);
                System.arraycopy(range, address - start, data, offset, count);
                authenticate(mifare, block);
                mifare.writeBlock(block, data);
                address += count;
            }
        } catch (IOException ex) {
            throw new NfcException(NfcErrorCode.TemporaryError, "Write to the card failed.", ex);
        } finally {
            close(mifare);
        }
    }

    private static byte[] readBlock(MifareClassic mifare, int block) throws IOException, NfcException {
        authenticate(mifare, block);
        return mifare.readBlock(block);
    }

    /**
     * Tries the default key as key A, then as key B.
     */
    private static void authenticate(MifareClassic mifare, int block) throws IOException, NfcException {
        int sector = mifare.blockToSector(block);
        if (!mifare.authenticateSectorWithKeyA(sector, MifareClassic.KEY_DEFAULT)
                && !mifare.authenticateSectorWithKeyB(sector, MifareClassic.KEY_DEFAULT)) {
            throw new NfcException(NfcErrorCode.ConnectionError, "Authenticate sector " + sector + " failed.");
        }
    }

    /**
     * The card block of the n-th data block: block 0 and every sector trailer are skipped.
     * Past the last data block gives OutofSpace.
     */
    private static int toBlockIndex(MifareClassic mifare, int dataBlock) throws NfcException {
        int remaining = dataBlock;
        for (int sector = 0; sector < mifare.getSectorCount(); sector++) {
            int first = mifare.sectorToBlock(sector);
            int usable = mifare.getBlockCountInSector(sector) - 1;
            int skip = sector == 0 ? 1 : 0;
            if (remaining < usable - skip) {
                return first + skip + remaining;
            }
            remaining -= usable - skip;
        }
        throw new NfcException(NfcErrorCode.OutofSpace, "Address is past the card's data area.");
    }

    private static void close(MifareClassic mifare) {
        try {
            mifare.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
