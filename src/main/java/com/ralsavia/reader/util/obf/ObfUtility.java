package com.ralsavia.reader.util.obf;

import java.io.InputStream;

/**
 * Stand-in for the utility that hides the app's own strings (the embedded credentials). It decodes nothing: the
 * hidden data stays hidden, and decode gives an empty result.
 */
public class ObfUtility {

    /**
     * Reads neither stream; the caller still owns and closes both.
     */
    public byte[] decode(InputStream data, InputStream key) {
        return new byte[0];
    }

    /**
     * The number of keys of the asset storage buffer, sent with the asset list request.
     */
    public int getStorageBufferIndex() {
        return 1;
    }
}
