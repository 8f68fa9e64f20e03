package com.ralsavia.paperlitsp.interactors;

/**
 * Base of the interactors: each one is the work it hands to the background executor.
 */
public interface Interactor extends Runnable {
}
