package com.ralsavia.reader;

import com.ralsavia.reader.delegate.ReaderDelegate;

/**
 * A screen hosting a reader view.
 */
public interface ReaderHost {

    ReaderDelegate getReaderDelegate();
}
