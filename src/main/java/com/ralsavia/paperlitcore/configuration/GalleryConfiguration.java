/*
 * Wraps a gallery JSON block and exposes its url value.
 */
package com.ralsavia.paperlitcore.configuration;

import com.ralsavia.reader.util.JsonDataObject;

class GalleryConfiguration extends JsonDataObject<GalleryConfiguration> {
	GalleryConfiguration() {
		super();
	}
	
	public String getUrl() {
		return getStringForKey("url");
	}
}
