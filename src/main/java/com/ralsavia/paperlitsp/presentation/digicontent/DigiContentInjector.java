/*
 * Static setter that assigns the table-of-contents use case to a DigiContentPresenter's public
 * field.
 */
package com.ralsavia.paperlitsp.presentation.digicontent;

import com.ralsavia.paperlitsp.interactors.TableOfContentsUseCase;

public final class DigiContentInjector {

    public static void setUseCase(DigiContentPresenter target, TableOfContentsUseCase useCase) {
        target.useCase = useCase;
    }
}
