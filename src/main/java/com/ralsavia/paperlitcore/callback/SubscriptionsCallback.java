/*
 * Receives loaded subscriptions as an ArrayList of Product, with failures arriving through the
 * inherited onError.
 */
package com.ralsavia.paperlitcore.callback;

import com.ralsavia.paperlitcore.domain.Product;

import java.util.ArrayList;

/**
 * Callback interface for loading subscriptions
 */
public interface SubscriptionsCallback extends ContentRepository.BaseCallback {

  void onSubscriptions(ArrayList<Product> subscriptions);
}
