/*
 * Parses a custom-behaviours JSON block and keeps a typed DpmConfig for its dpm entry.
 */
package com.ralsavia.paperlitcore.configuration;

import com.ralsavia.reader.util.JsonDataObject;

public class CustomBehavioursConfiguration extends JsonDataObject {
    private DpmConfig dpm;

    public CustomBehavioursConfiguration() {
    }

    @Override
    public JsonDataObject setData(String jsonString) {
        return this.parse(jsonString);
    }

    public CustomBehavioursConfiguration parse(String jsonString) {
        CustomBehavioursConfiguration result = (CustomBehavioursConfiguration)super.setData(jsonString);
        // When the new data has no dpm key, a DpmConfig from an earlier parse stays in place.
        if(this.hasKey("dpm")) {
            this.dpm = (new DpmConfig()).setData(this.getStringForKey("dpm"));
        }

        return result;
    }

    public String getUpdateToken() {
        // With no dpm block, an empty string is returned instead of a token.
        return this.dpm == null?"":this.dpm.getUpdateToken();
    }
}
