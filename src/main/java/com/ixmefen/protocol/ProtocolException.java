package com.ixmefen.protocol;

public class ProtocolException extends Exception {
    private static final long serialVersionUID = 1L;

    public ProtocolException(String message) {
        super(message);
    }

    public String getErrorMessage() {
        return getMessage();
    }
}
