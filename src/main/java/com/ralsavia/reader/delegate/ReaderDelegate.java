package com.ralsavia.reader.delegate;

/**
 * Told of touches on the reader before the gestures are handled.
 */
public interface ReaderDelegate {

    void onTouchDown();
}
