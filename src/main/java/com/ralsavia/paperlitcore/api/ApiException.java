package com.ralsavia.paperlitcore.api;

/**
 * Error reply of the API: the server answered with an error code (see ResponseParser) or with a
 * body the requested object can't read.
 */
public class ApiException extends Exception {

    /**
     * One of ResponseParser's ERROR_ codes, or the code the server's error reply carried, which
     * may be empty.
     */
    private final String errorCode;

    public ApiException(String errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public String getErrorCode() {
        return errorCode;
    }
}
