package com.ralsavia.paperlitcore.domain;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.ralsavia.reader.util.JsonDataObject;
import com.ralsavia.reader.util.log.Logger;

/**
 * Wraps the "items" array of subscription products.
 */
public class SubscriptionList extends JsonDataObject {

	@Override
	public JsonDataObject setData(String jsonData) {
		return parse(jsonData);
	}

	public SubscriptionList() {
		this(new ArrayList<Product>());
	}

	private SubscriptionList(List<Product> list) {
		this.subscriptions = list;
	}

	/**
	 * @param jsonData
	 *            JSON object holding the subscriptions in its "items" array
	 */
	public SubscriptionList parse(String jsonData) {
		try {
			JSONObject rootJson = new JSONObject(jsonData);
			JSONArray subscriptionsJ = rootJson.getJSONArray("items");
			Product prod;
			JSONObject subJ;

			for (int i = 0; i < subscriptionsJ.length(); i++) {
				subJ = subscriptionsJ.getJSONObject(i);
				prod = new Product().parseProduct(subJ.toString());

				subscriptions.add(prod);
			}

		} catch (JSONException e) {
			Logger.log("Error parsing the Subscription list");
		}

		// in any case call the parent to keep the data unparsed too
		return (SubscriptionList) super.setData(jsonData);
	}

	@Override
	public boolean equals(Object obj) {

		if (obj == this) {
			return true;
		}

		if ((obj == null) || (obj.getClass() != this.getClass())) {
			return false;
		}

		// Safe to do now: guaranteed object is of same class
		SubscriptionList inList = (SubscriptionList) obj;

		return subscriptions.equals(inList.subscriptions);
	}

	public List<Product> getSubscriptions() {
		return subscriptions;
	}

	private List<Product> subscriptions;

}
