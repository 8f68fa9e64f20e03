package com.ralsavia.paperlitcore.configuration;

import com.ralsavia.reader.util.JsonDataObject;

/**
 * One web content entry of the "webContents" section.
 */
public class WebContent extends JsonDataObject<WebContent> {
}
