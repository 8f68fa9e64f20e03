package com.ralsavia.paperlitcore.model;

import com.ralsavia.reader.util.JsonDataObject;

/**
 * A featured item of the app state.
 */
public class FeaturedItem extends JsonDataObject<FeaturedItem> {
}
