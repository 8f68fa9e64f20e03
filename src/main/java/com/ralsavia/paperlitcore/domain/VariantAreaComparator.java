/*
 * Sorts variants by ascending area, which VariantSelector.pickBest relies on; despite the generic
 * T, every element must be an IssueVariant.
 */
package com.ralsavia.paperlitcore.domain;

import java.util.Comparator;

/**
 * Orders variants by their area.
 */

public final class VariantAreaComparator<T> implements Comparator<T> {
    @Override
    public final int compare(T variant1, T variant2) {
        int area1 = ((IssueVariant) variant1).getArea();
        int area2 = ((IssueVariant) variant2).getArea();
        return Integer.compare(area1, area2);
    }
}
