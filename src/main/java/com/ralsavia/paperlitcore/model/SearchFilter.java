package com.ralsavia.paperlitcore.model;

import com.ralsavia.paperlitcore.R;

/**
 * The enum Search filter.
 */
public enum SearchFilter {
    /**
     * Each constant must supply its label, because getLabelResId is abstract. A new constant will
     * not compile without one.
     */
    CONTENT {
        @Override
        public int getLabelResId() {
            return R.string.sp_search_filter_by_type_content;
        }
    },
    TITLE {
        @Override
        public int getLabelResId() {
            return R.string.sp_search_filter_by_type_title;
        }
    };

    /**
     * Label res id int.
     *
     * @return the int
     */
    public abstract int getLabelResId();
}
