package com.ralsavia.paperlitcore.model;

import com.ralsavia.reader.util.JsonDataObject;

/**
 * A content of the app state.
 */
public class Content extends JsonDataObject<Content> {
}
