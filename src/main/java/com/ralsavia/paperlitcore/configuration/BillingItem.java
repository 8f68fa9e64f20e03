package com.ralsavia.paperlitcore.configuration;

import com.ralsavia.reader.util.JsonDataObject;

/**
 * One named block of the "billing" section.
 */
public class BillingItem extends JsonDataObject<BillingItem> {
}
