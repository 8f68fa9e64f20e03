package com.ralsavia.paperlitcore.configuration;

import com.ralsavia.reader.util.JsonDataObject;

/**
 * Configuration data for the reader: its url, two settings and its toolbar commands.
 */
public class ReaderConfiguration extends JsonDataObject<ReaderConfiguration> {

    public String getUrl() {
        return getStringForKey("url");
    }

    /**
     * Read as plain booleans; SPConfiguration exposes these as isReaderSetting1 and
     * isReaderSetting2.
     */
    public boolean isFirstSettingEnabled() {
        return getBooleanForKey("firstSettingEnabled");
    }

    public boolean isSecondSettingEnabled() {
        return getBooleanForKey("secondSettingEnabled");
    }
}
