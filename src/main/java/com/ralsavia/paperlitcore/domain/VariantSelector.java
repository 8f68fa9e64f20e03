package com.ralsavia.paperlitcore.domain;

import android.util.DisplayMetrics;
import android.util.Log;

import com.ralsavia.reader.display.DisplayType;
import com.ralsavia.reader.model.issue.IssueType;

import java.util.ArrayList;
import java.util.List;

import kotlin.NoWhenBranchMatchedException;
import kotlin.collections.CollectionsKt;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Picks which of an issue's variants applies to this device and user.
 */
public final class VariantSelector {
    private final DisplayMetrics metrics;
    private final String deviceType;

    public VariantSelector(
            final DisplayMetrics metricsInUse,
            final DisplayType displayInUse) {

        metrics = metricsInUse;
        switch (displayInUse) {
            case DISPLAY_PHONE:
                deviceType = "phone";
                break;
            case DISPLAY_TABLET:
                deviceType = "tablet";
                break;
            default:
                // Only phone and tablet are supported; any other display type fails construction.
                throw new NoWhenBranchMatchedException();
        }
    }

    /**
     * Selects the variants of a certain type (deviceType) in the list of variants.
     * In case the list doesn't contain any variant of that type, it returns the variants of type 'universal'.
     *
     * @param variantsJSONArray    array of variants in json format
     * @return an array list of all available variants for the device type
     */
    public final ArrayList<IssueVariant> selectVariants(
            final JSONArray variantsJSONArray) {

        ArrayList<IssueVariant> list = new ArrayList<IssueVariant>();
        if (variantsJSONArray.length() > 0) {
            try {
                addVariantsOfType(variantsJSONArray, list, deviceType);
                // The universal variants are used only when no variant matches this device type.
                if (list.isEmpty()) {
                    addVariantsOfType(variantsJSONArray, list, "universal");
                }

            } catch (JSONException e) {
                Log.e("Issue", "Problem occurred parsing variants");
                e.printStackTrace();
            }
        }

        return list;
    }

    private void addVariantsOfType(
            final JSONArray variantsJSONArray,
            final ArrayList<IssueVariant> list,
            final String type) throws JSONException {

        final int size = variantsJSONArray.length();

        for (int variantIndex = 0; variantIndex < size; variantIndex++) {
            Object jsonItem = variantsJSONArray.get(variantIndex);
            if (isPresent(jsonItem)) {
                String variantJSONString = jsonItem.toString();
                IssueVariant variant = new IssueVariant().parse(variantJSONString);
                if (variant.matchesPlatform(type)) {
                    list.add(variant);
                }
            }
        }
    }

    private boolean isPresent(final Object jsonObject) {
        // Skips nulls and literal "null" entries in the array.
        boolean isNotNull = jsonObject != null &&
                !jsonObject.equals("null") &&
                !jsonObject.equals(JSONObject.NULL);

        return isNotNull;
    }

    /**
     * Gets a string value of the selected variant, or of the fallback object if no variant is selected
     *
     * @param issueStatus current issue status
     * @param isSubscribed current user subscription status
     * @param isNotForSale whether the issue is not for sale
     * @param key the name of the value to retrieve
     * @return variant value or fallback value if no variant is found
     */
    public final String getVariantValue(
            final IssueType issueStatus,
            final boolean isSubscribed,
            final boolean isNotForSale,
            final String key,
            final ArrayList<IssueVariant> variants,
            final int[] currentUserTags,
            final Issue fallbackObject) {

        String result = null;
        IssueVariant variant = selectVariant(issueStatus, isSubscribed, isNotForSale, variants, currentUserTags);
        if (variant != null) {
            result = variant.getStringForKey(key);
        } else {
            result = fallbackObject.getStringForKey(key);
        }
        return result;
    }

    /**
     * Gets the type of the selected variant
     *
     * @param issueStatus current issue status
     * @param isSubscribed current user subscription status
     * @param isNotForSale whether the issue is not for sale
     * @param variantToSearchIn the array list where you want to search
     * @param currentUserTags user tags currently available
     * @param defaultString the default value in case no variant or type is found
     * @return The string identifier of the type of variant found
     */
    public final String getVariantStringOr(
            final IssueType issueStatus,
            final boolean isSubscribed,
            final boolean isNotForSale,
            final ArrayList<IssueVariant> variantToSearchIn,
            final int[] currentUserTags,
            final String defaultString) {

        String result = defaultString;
        IssueVariant variant = selectVariant(issueStatus, isSubscribed, isNotForSale, variantToSearchIn, currentUserTags);
        if (variant != null) {
            String variantValue = variant.getType();
            if (variantValue != null) {
                result = variantValue;
            }
        }
        return result;
    }

    /**
     * Gets the id of the selected variant
     *
     * @param issueStatus current issue status
     * @param isSubscribed current user subscription status
     * @param isNotForSale whether the issue is not for sale
     * @param variantToSearchIn the array list where you want to search
     * @param currentUserTags user tags currently available
     * @return The id of the variant found, or -1
     */
    public final int getVariantNumber(
            final IssueType issueStatus,
            final boolean isSubscribed,
            final boolean isNotForSale,
            final ArrayList<IssueVariant> variantToSearchIn,
            final int[] currentUserTags) {

        int result = -1;
        IssueVariant variant = selectVariant(issueStatus, isSubscribed, isNotForSale, variantToSearchIn, currentUserTags);
        if (variant != null) {
            result = variant.getVariantId();
        }
        return result;
    }

    /**
     * Selects a variant from the list
     *
     * @param issueStatus contextual status of the issue
     * @param isSubscribed current user subscription status
     * @param isNotForSale whether the issue is not for sale
     * @param variants list of variants
     * @param currentUserTags user tags currently available
     * @return the selected variant, or null if none is found
     */
    public final IssueVariant selectVariant(
            final IssueType issueStatus,
            final boolean isSubscribed,
            final boolean isNotForSale,
            final ArrayList<IssueVariant> variants,
            final int[] currentUserTags) {

        IssueVariant result = null;

        if (variants != null) {
            // Tag filtering applies only to issues that are for sale, not subscribed to, and
            // either archived or downloadable.
            boolean isSelectedByIds = isFilterActive(issueStatus, isSubscribed, isNotForSale);
            if (isSelectedByIds) {
                result = selectByIds(currentUserTags, variants);
            } else {
                result = pickDefault(variants);
            }
        }

        return result;
    }

    public final IssueVariant pickDefault(final ArrayList<IssueVariant> variants) {
        IssueVariant defaultVariant = null;
        if (variants != null) {
            defaultVariant = pickPreferred(variants);
        }
        return defaultVariant;
    }

    public final boolean isFilterActive(
            final IssueType issueStatus,
            final boolean isSubscribed,
            final boolean isNotForSale) {

        return !isNotForSale && isArchivedOrDownloadable(isSubscribed, issueStatus);
    }

    public final boolean isArchivedOrDownloadable(
            final boolean isSubscribed,
            final IssueType issueStatus) {

        return !isSubscribed && (issueStatus == IssueType.ARCHIVED || issueStatus == IssueType.DOWNLOADABLE);
    }

    private IssueVariant selectByIds(final int[] currentUserTags, final ArrayList<IssueVariant> variants) {
        ArrayList<IssueVariant> variantsByIds = new ArrayList<IssueVariant>();
        // When the user has tags, only variants sharing a tag qualify; with no tags, only untagged
        // variants qualify.
        if (currentUserTags != null && currentUserTags.length != 0) {
            variantsByIds = filterByIds(variants, currentUserTags);
        } else {
            variantsByIds = filterUnrestricted(variants);
        }
        IssueVariant preferred = pickPreferred(variantsByIds);

        // If nothing qualifies, falls back to the first variant marked default, still taken from
        // the full list.
        if (preferred == null) {
            preferred = findAvailable(variants);
        }

        return preferred;
    }

    private ArrayList<IssueVariant> filterByIds(final ArrayList<IssueVariant> variants, final int[] currentUserTags) {
        final ArrayList<IssueVariant> matchingVariants = new ArrayList<>();

        for (final IssueVariant variant : variants) {
            if (variant.hasAnyTag(currentUserTags)) {
                matchingVariants.add(variant);
            }
        }

        return matchingVariants;
    }


    private ArrayList<IssueVariant> filterUnrestricted(final ArrayList<IssueVariant> variants) {
        ArrayList<IssueVariant> unrestrictedVariants = new ArrayList<IssueVariant>();

        for (IssueVariant variant : variants) {
            final int[] variantTags = variant.getTags();
            if (variantTags == null || variantTags.length == 0) {
                unrestrictedVariants.add(variant);
            }
        }

        return unrestrictedVariants;
    }

    private IssueVariant findAvailable(final ArrayList<IssueVariant> variants) {
        IssueVariant found = null;

        for (IssueVariant variant : variants) {
            if (variant.isDefault()) {
                found = variant;
                break;
            }
        }
        return found;
    }

    private IssueVariant pickPreferred(final ArrayList<IssueVariant> variants) {

        // formats are tried in the order of Issue.FORMATS; the first one that yields a variant wins
        IssueVariant found = null;

        for (String type : Issue.FORMATS) {
            ArrayList<IssueVariant> typeVariants = filterByType(variants, type);
            if (typeVariants.size() > 0) {
                switch (type) {
                    case "hpub":
                    case "pdf":
                        // For hpub and pdf, the newest upload is taken from the list sorted by
                        // upload date.
                        found = CollectionsKt.last(CollectionsKt.sortedWith(typeVariants, new VariantDateComparator<IssueVariant>()));
                        break;
                    case "folio":
                        found = pickBest(typeVariants);
                        break;
                }
            }
            if (found != null) {
                break;
            }
        }

        return found;
    }

    private IssueVariant pickBest(final List<? extends IssueVariant> variants) {
        IssueVariant picked = null;
        if (variants != null && !variants.isEmpty()) {
            if (variants.size() == 1) {
                picked = variants.get(0);
            } else {
                final List<IssueVariant> sortedVariants = CollectionsKt.sortedWith(variants, new VariantAreaComparator<IssueVariant>());
                // first variant that exceeds the screen, otherwise the last one
                for (IssueVariant variant : sortedVariants) {
                    picked = variant;
                    // Sorted by ascending area, so a screen that fits every variant ends up with
                    // the largest.
                    if (variant.exceedsScreen(metrics)) {
                        break;
                    }
                }
            }
        }
        return picked;
    }

    private ArrayList<IssueVariant> filterByType(
            final ArrayList<IssueVariant> variantsToFilter,
            final String type) {

        ArrayList<IssueVariant> filtered = new ArrayList<IssueVariant>();

        for (IssueVariant variant : variantsToFilter) {
            if (variant.isType(type)) {
                filtered.add(variant);
            }
        }
        return filtered;
    }

}
