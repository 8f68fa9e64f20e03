/*
 * Wraps a purchase JSON block and exposes the subscriptions, receipt-verification and
 * consumption-registration URLs, each read under its own key.
 */
package com.ralsavia.paperlitcore.configuration;

import com.ralsavia.reader.util.JsonDataObject;

class PurchaseConfig extends JsonDataObject<PurchaseConfig> {
  PurchaseConfig() {
    super();
  }

  public String getSubscriptionsUrl() {
    return getStringForKey("subscriptionsUrl");
  }

  public String getVerifyReceiptUrl() {
    return getStringForKey("verifyReceiptUrl");
  }

  public String getRegisterConsumptionsUrl() {
    return getStringForKey("registerConsumptionsUrl");
  }
}
