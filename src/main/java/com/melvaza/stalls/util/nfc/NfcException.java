/*
 * Checked exception for NFC operations that carries an NfcErrorCode and a description alongside
 * the standard message and cause.
 */
package com.melvaza.stalls.util.nfc;

public class NfcException extends Exception {

    /**
     * Stays null when the no-argument, message-only or cause-only constructor is used, unless
     * setErrorCode is called.
     */
    protected NfcErrorCode _errorCode;
    /**
     * Stays empty with the no-argument and cause-only constructors, even though the cause-only one
     * derives its message from the cause.
     */
    protected String _errorDescriptionString = "";

    public NfcException() {
        super();
    }

    public NfcException(String message) {
        super(message);
        _errorDescriptionString = message;
    }

    public NfcException(NfcErrorCode errorCode, String description, Throwable cause) {
        super(description, cause);
        _errorDescriptionString = description;
        _errorCode = errorCode;
    }

    public NfcException(NfcErrorCode errorCode, String description) {
        super(description);
        _errorDescriptionString = description;
        _errorCode = errorCode;
    }

    public NfcException(Throwable cause) {
        super(cause);
    }

    public void setErrorCode(NfcErrorCode errorCode) {
        _errorCode = errorCode;
    }

    public void setDescription(String description) {
        _errorDescriptionString = description;
    }

    public NfcErrorCode getErrorCode() {
        return _errorCode;
    }

    /**
     * The locale argument does not affect the result.
     */
    public String getDescription(String locale) {
        return _errorDescriptionString;
    }
}
