/*
 * Package-private callback with one argument-less completion method.
 */
package com.ralsavia.reader.pdf;

interface IconLoadCallback {

    void onComplete();
}
