/*
 * Wraps a paged JSON response whose "items" array holds assets. getAssets rebuilds IssueAsset
 * objects from that array on every call and returns them in ascending asset-number order.
 */
package com.ralsavia.paperlitcore.domain;

import com.ralsavia.reader.util.JsonDataObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class IssueAssetList extends PagedResult {

    @Override
    public JsonDataObject setData(String jsonString) {
        return parseAssets(jsonString);
    }

    /**
     * Only stores the JSON; assets are built later, in getAssets.
     */
    public IssueAssetList parseAssets(String jsonString) {
        final IssueAssetList result = (IssueAssetList) super.setData(jsonString);
        return result;
    }

    public List<IssueAsset> getAssets() {
        // A new list is built on each call, so changes to it do not affect later calls.
        final List<IssueAsset> assets = new ArrayList<IssueAsset>();

        if (hasData()) {
            try {
                JSONArray jsonAssets = (JSONArray) getObjectForKey("items");
                final int length = jsonAssets.length();
                for (int assetIndex = 0; assetIndex < length; assetIndex++) {
                    IssueAsset asset = new IssueAsset().parseAsset(jsonAssets.get(assetIndex).toString());
                    // Assets left without data after parsing are skipped.
                    if (asset.hasData()) {
                        assets.add(asset);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        sortAssets(assets);

        return assets;
    }

    private void sortAssets(List<IssueAsset> assets) {
        Collections.sort(assets, new Comparator() {
            @Override
            public int compare(Object lhs, Object rhs) {
                return compareAssets((IssueAsset) lhs, (IssueAsset) rhs);
            }

            public int compareAssets(IssueAsset asset1, IssueAsset asset2) {
                // Ascending asset number: 3 against 1 gives 2, so asset 1 comes first; a missing
                // number (-1) sorts before all valid ones.
                return asset1.getAssetNumber() - asset2.getAssetNumber();
            }
        });
    }
}
