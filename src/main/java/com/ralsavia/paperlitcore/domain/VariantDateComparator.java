/*
 * Sorts variants by ascending upload date, so the newest comes last, where VariantSelector picks
 * it for hpub and pdf. compareValues places a null (unparseable) date before any real one.
 */
package com.ralsavia.paperlitcore.domain;

import com.ralsavia.reader.util.UrlUtils;

import java.util.Comparator;
import java.util.Date;

import kotlin.comparisons.ComparisonsKt;

/**
 * Orders variants by their upload date.
 */

public final class VariantDateComparator<T> implements Comparator<T> {
    @Override
    public final int compare(T variant1, T variant2) {
        Date date1 = UrlUtils.parseDate(((IssueVariant) variant1).getUploadedOn());
        Date date2 = UrlUtils.parseDate(((IssueVariant) variant2).getUploadedOn());
        return ComparisonsKt.compareValues(date1, date2);
    }
}
