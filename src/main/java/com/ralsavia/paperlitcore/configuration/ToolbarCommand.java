package com.ralsavia.paperlitcore.configuration;

import com.ralsavia.reader.util.JsonDataObject;

/**
 * One toolbar command of a section: the url it opens, with its title and isEnabled flag.
 */
public class ToolbarCommand extends JsonDataObject<ToolbarCommand> {

    /**
     * Only "url" has a getter here; this class does not read title or isEnabled.
     */
    public String getUrl() {
        return getStringForKey("url");
    }
}
