package com.melvaza.stalls.util.nfc;

/**
 * A 4-byte big-endian int kept on an IsoDep card.
 */
public class NfcIsoDepIntItem extends NfcIsoDepItemBase {

    public NfcIsoDepIntItem(String key) {
        super(key);
    }

    /**
     * Big-endian: {0x00, 0x00, 0x01, 0x02} gives 258.
     */
    @Override
    protected Integer buildValue(byte[] data) {
        int result = 0;
        for (byte b : data) {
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
        int v = ((Number) value).intValue();
        return new byte[]{(byte) (v >> 24), (byte) (v >> 16), (byte) (v >> 8), (byte) v};
    }

    @Override
    public int getByteCount() {
        return 4;
    }

    @Override
    public String getType() {
        return "Int";
    }
}
