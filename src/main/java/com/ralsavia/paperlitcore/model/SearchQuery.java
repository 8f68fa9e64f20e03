package com.ralsavia.paperlitcore.model;

/**
 * A search query with its filter.
 */
public class SearchQuery {

    /**
     * Both fields are fixed at build time and may be null if never set.
     */
    private final String query;
    private final String filter;

    /**
     * Instantiates a new SearchQuery.
     *
     * @param builder the builder
     */
    private SearchQuery(Builder builder) {

        // Values are copied from the builder, so later builder changes leave this query as it was.
        query = builder.query;
        filter = builder.filter;
    }

    /**
     * Gets the query.
     *
     * @return the query
     */
    public String getQuery() {

        return query;
    }

    /**
     * Gets the filter.
     *
     * @return the filter
     */
    public String getFilter() {

        return filter;
    }

    /**
     * Unset fields stay null. A builder may be reused, and each build takes its current values.
     */
    public static class Builder {

        private String query;
        private String filter;

        /**
         * The Builder Constructor.
         */
        public Builder() {

        }

        /**
         * Sets the query.
         *
         * @param query the query
         * @return this builder
         */
        public Builder setQuery(String query) {

            this.query = query;
            return this;
        }

        /**
         * Sets the filter.
         *
         * @param filter the filter
         * @return this builder
         */
        public Builder setFilter(String filter) {

            this.filter = filter;
            return this;
        }

        /**
         * Builds the search query.
         *
         * @return the search query
         */
        public SearchQuery build() {

            // Each call returns a new, independent query.
            return new SearchQuery(this);
        }
    }
}
