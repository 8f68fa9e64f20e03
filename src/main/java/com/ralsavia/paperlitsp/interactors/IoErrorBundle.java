package com.ralsavia.paperlitsp.interactors;

import com.ralsavia.paperlitcore.domain.error.ContentResponse;

import kotlin.jvm.internal.Intrinsics;

import java.io.IOException;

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
        // getMessage() throws when the exception has no message, because checkNotNull rejects a
        // null value.
        String message = this.exception.getMessage();
        Intrinsics.checkNotNull(message);
        return message;
    }
}
