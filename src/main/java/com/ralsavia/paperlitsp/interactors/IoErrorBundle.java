package com.ralsavia.paperlitsp.interactors;

import com.ralsavia.paperlitcore.domain.error.ContentResponse;

import java.io.IOException;
import java.util.Objects;

/**
 * Adapts an IOException to ContentResponse so file errors reach callbacks in the same form as API
 * errors.
 */
public final class IoErrorBundle implements ContentResponse {

    final IOException exception;

    IoErrorBundle(IOException exception) {
        this.exception = exception;
    }

    @Override
    public String getMessage() {
        // getMessage() throws when the exception has no message, because requireNonNull rejects a
        // null value.
        return Objects.requireNonNull(this.exception.getMessage());
    }
}
