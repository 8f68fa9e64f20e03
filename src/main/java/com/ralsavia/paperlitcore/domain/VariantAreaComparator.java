package com.ralsavia.paperlitcore.domain;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

/**
 * Orders variants by their area.
 */

public final class VariantAreaComparator<T> implements Comparator<T> {
    @Override
    public final int compare(T variant1, T variant2) {
        // Sorts ascending by area, so smaller variants come first.
        Integer area1 = Integer.valueOf(((IssueVariant) variant1).getArea());
        Integer area2 = Integer.valueOf(((IssueVariant) variant2).getArea());
        return ComparisonsKt.compareValues(area1, area2);
    }
}
