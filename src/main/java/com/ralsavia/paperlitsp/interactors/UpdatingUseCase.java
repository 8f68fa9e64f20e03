package com.ralsavia.paperlitsp.interactors;

/**
 * A use case that keeps what it loaded up to date while it is shown.
 */
public interface UpdatingUseCase {

    String getCurrentTimestamp();

    /**
     * Neither start() nor refresh() returns a result, so updates must reach callers by other
     * means.
     */
    void start();

    void refresh();
}
