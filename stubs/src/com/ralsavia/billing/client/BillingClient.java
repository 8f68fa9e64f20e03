// Stand-in for the in-house billing library (com.ralsavia.billing), which can't be had here.
// Only the app's unused DI factories (internal/di, out of the build) name this type; it has no members.
package com.ralsavia.billing.client;

public class BillingClient {
}
