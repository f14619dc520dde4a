package com.melvaza.stalls.util.nfc;

/**
 * Failure categories carried by NfcException to tell callers what went wrong.
 */
public enum NfcErrorCode {
    ConnectionError,
    KeyNotExists,
    DuplicateKey,
    TypeCastFailed,
    AllocateMemoryFailed,
    OutofSpace,
    OverMaxLength,
    TemporaryError,
    Fatal
}
