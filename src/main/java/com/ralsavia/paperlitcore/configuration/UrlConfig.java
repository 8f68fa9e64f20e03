package com.ralsavia.paperlitcore.configuration;

import com.ralsavia.reader.util.JsonDataObject;

/**
 * Wraps a single "url" value.
 */
class UrlConfig extends JsonDataObject<UrlConfig> {
	UrlConfig() {
		super();
	}
	
	public String getUrl() {
		return getStringForKey("url");
	}
}
