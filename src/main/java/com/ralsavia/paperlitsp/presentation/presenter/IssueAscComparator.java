package com.ralsavia.paperlitsp.presentation.presenter;

import com.ralsavia.reader.model.IssueModel;

import java.util.Comparator;

/**
 * Orders IssueModels by title ascending; null titles sort first.
 */
public final class IssueAscComparator implements Comparator<IssueModel> {
    @Override
    public final int compare(IssueModel a, IssueModel b) {
        return Comparator.nullsFirst(Comparator.<String>naturalOrder()).compare(a.getTitle(), b.getTitle());
    }
}
