package com.ralsavia.paperlitcore.configuration;

import com.ralsavia.reader.util.JsonDataObject;

/**
 * One header of the "headers" section; isEnabled reads its "enabled" flag.
 */
public class HeaderItem extends JsonDataObject<HeaderItem> {
}
