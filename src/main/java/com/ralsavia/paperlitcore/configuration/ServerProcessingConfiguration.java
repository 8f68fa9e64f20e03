package com.ralsavia.paperlitcore.configuration;

import com.ralsavia.reader.util.JsonDataObject;

/**
 * The "serverSideProcessing" block of the billing section: its enabled flag and URLs.
 */
public class ServerProcessingConfiguration extends JsonDataObject<ServerProcessingConfiguration> {

    /**
     * The value of the "url" key, or whatever getStringForKey gives when the key is missing.
     */
    public String getUrl() {
        return getStringForKey("url");
    }
}
