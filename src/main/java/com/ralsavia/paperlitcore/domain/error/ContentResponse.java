package com.ralsavia.paperlitcore.domain.error;

/**
 * An error handed to a callback.
 */
public interface ContentResponse {

    /**
     * Text for the error. For an ErrorResponse it is null when the exception has no message.
     */
    String getMessage();
}
