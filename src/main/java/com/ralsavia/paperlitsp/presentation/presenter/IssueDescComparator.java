package com.ralsavia.paperlitsp.presentation.presenter;

import com.ralsavia.reader.model.IssueModel;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

/**
 * Same as the ascending comparator with the arguments swapped, giving descending title order; null
 * titles sort last.
 */
public final class IssueDescComparator<T> implements Comparator<T> {
    @Override
    public final int compare(T a, T b) {
        return ComparisonsKt.compareValues(((IssueModel)b).getTitle(), ((IssueModel)a).getTitle());
    }
}
