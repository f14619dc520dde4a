package com.melvaza.stalls.api;

/**
 * The server answered but reported a failure; DefaultObserver shows the message as the failure
 * text.
 */
public class ServerResponseException extends RuntimeException {

    public ServerResponseException(String message) {
        super(message);
    }
}
