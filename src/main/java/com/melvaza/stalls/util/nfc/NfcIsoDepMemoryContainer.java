/*
 * Allocates consecutive address ranges by advancing a cursor that each call moves forward.
 */
package com.melvaza.stalls.util.nfc;

public class NfcIsoDepMemoryContainer implements INfcMemoryContainer {
    private short minAvailbleBlockAddress = 0;
    private short maxAvailbleBlockAddress = 16 * 128 - 1;
    private short byteCountPerBlock = 4;

    @Override
    public short[] AllocateItem(int byteCount) throws NfcException {
        try {
            short[] returnValue = new short[2];
            returnValue[0] = minAvailbleBlockAddress;
            // Returns start and start + byteCount: calls with 62 then 4 give 0 to 62 and 62 to 66.
            // The short cast wraps sums above 32767.
            returnValue[1] = (short)(minAvailbleBlockAddress + byteCount);
            minAvailbleBlockAddress += byteCount;
            return returnValue;
        } catch (Exception ex) {
            throw new NfcException(NfcErrorCode.AllocateMemoryFailed, "Allocate memory failed", ex);
        }
    }
}
