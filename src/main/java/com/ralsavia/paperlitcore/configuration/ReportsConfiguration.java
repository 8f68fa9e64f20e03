package com.ralsavia.paperlitcore.configuration;

import com.ralsavia.reader.util.JsonDataObject;

/**
 * Configuration data for the feedback reports: the url they are sent to.
 */
public class ReportsConfiguration extends JsonDataObject<ReportsConfiguration> {

    /**
     * Same as setData, so a new instance can be built and filled in one expression.
     */
    public ReportsConfiguration parse(String data) {
        return setData(data);
    }

    public String getUrl() {
        return getStringForKey("url");
    }
}
