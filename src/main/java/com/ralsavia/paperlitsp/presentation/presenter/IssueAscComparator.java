package com.ralsavia.paperlitsp.presentation.presenter;

import com.ralsavia.reader.model.IssueModel;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

/**
 * Orders IssueModels by title ascending; null titles sort first. Elements must be IssueModel or
 * the cast fails.
 */
public final class IssueAscComparator<T> implements Comparator<T> {
    @Override
    public final int compare(T a, T b) {
        return ComparisonsKt.compareValues(((IssueModel)a).getTitle(), ((IssueModel)b).getTitle());
    }
}
