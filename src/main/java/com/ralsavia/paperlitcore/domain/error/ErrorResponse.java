package com.ralsavia.paperlitcore.domain.error;

/**
 * An exception handed to a callback as a ContentResponse.
 */
public class ErrorResponse implements ContentResponse {

    private final Exception exception;

    public ErrorResponse(Exception exception) {
        this.exception = exception;
    }

    @Override
    public String getMessage() {
        // Null if the exception carries no message. A null exception throws NullPointerException
        // here.
        return exception.getMessage();
    }
}
