/*
 * Orders IssueModels by title descending by passing the arguments swapped to a nulls-first
 * comparator, so issues with null titles end up last.
 */
package com.ralsavia.paperlitsp.presentation.presenter;

import com.ralsavia.reader.model.IssueModel;

import java.util.Comparator;

public final class IssueDescComparator implements Comparator<IssueModel> {
    @Override
    public final int compare(IssueModel a, IssueModel b) {
        return Comparator.nullsFirst(Comparator.<String>naturalOrder()).compare(b.getTitle(), a.getTitle());
    }
}
