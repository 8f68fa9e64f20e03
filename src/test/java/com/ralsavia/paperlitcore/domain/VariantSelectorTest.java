/*
 * Checks how an Issue picks the variant id to open from its variants list, by device type, file
 * type, upload time, and, for issues for sale, the user's tags. Each case parses JSON into an
 * Issue for a phone or tablet display and reads getVariantInt.
 */
package com.ralsavia.paperlitcore.domain;

import static org.junit.Assert.assertEquals;

import android.util.DisplayMetrics;

import com.ralsavia.reader.display.DisplayType;
import com.ralsavia.reader.model.issue.IssueType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VariantSelectorTest {

    /**
     * Five variants mixing platforms and types; variant 5 is universal and has no upload time.
     */
    private static final String VARIANTS = "{\"issueId\":\"i1\",\"isForSale\":true,\"variants\":["
            + "{\"variantId\":1,\"platform\":\"phone\",\"type\":\"pdf\",\"uploadedOn\":\"2024-01-01 10:00:00\"},"
            + "{\"variantId\":2,\"platform\":\"phone\",\"type\":\"pdf\",\"uploadedOn\":\"2024-03-01 10:00:00\"},"
            + "{\"variantId\":3,\"platform\":\"tablet\",\"type\":\"pdf\",\"uploadedOn\":\"2024-01-01 10:00:00\"},"
            + "{\"variantId\":4,\"platform\":\"tablet\",\"type\":\"hpub\",\"uploadedOn\":\"2023-01-01 10:00:00\"},"
            + "{\"variantId\":5,\"platform\":\"universal\",\"type\":\"pdf\"}]}";

    private static Issue issueFor(DisplayType displayType, String json) {
        return new Issue(new DisplayMetrics(), displayType).load(json);
    }

    @Test
    public void phoneTakesTheNewestPhoneUpload() {
        // The phone variants are 1 and 2, both pdf, and 2 has the later upload, so it wins.
        assertEquals(2, issueFor(DisplayType.DISPLAY_PHONE, VARIANTS).getVariantInt(IssueType.NULL, true, null));
    }

    @Test
    public void tabletPrefersHpubOverPdf() {
        // The tablet has pdf 3 and hpub 4, and hpub 4 is chosen even though its upload is older.
        assertEquals(4, issueFor(DisplayType.DISPLAY_TABLET, VARIANTS).getVariantInt(IssueType.NULL, true, null));
    }

    @Test
    public void universalVariantsServeWhenNoneFitsTheDevice() {
        String json = "{\"isForSale\":false,\"variants\":[{\"variantId\":7,\"platform\":\"universal\",\"type\":\"pdf\"},"
                + "{\"variantId\":8,\"platform\":\"tablet\",\"type\":\"pdf\"}]}";

        // Variant 8 is tablet-only, so a phone falls back to the universal variant 7.
        assertEquals(7, issueFor(DisplayType.DISPLAY_PHONE, json).getVariantInt(IssueType.NULL, true, null));
    }

    @Test
    public void unsubscribedUserOfAnIssueForSaleGetsOnlyTheVariantsOfItsTags() {
        String json = "{\"isForSale\":true,\"variants\":["
                + "{\"variantId\":1,\"platform\":\"phone\",\"type\":\"hpub\",\"tags\":[9]},"
                + "{\"variantId\":2,\"platform\":\"phone\",\"type\":\"pdf\",\"tags\":[3],\"default\":true}]}";
        Issue issue = issueFor(DisplayType.DISPLAY_PHONE, json);

        // For a user who is not subscribed and holds tag 3, only variant 2 carries tag 3, so the
        // hpub variant 1 is excluded.
        assertEquals(2, issue.getVariantInt(IssueType.ARCHIVED, false, new int[] {3}));
        // no tag in common: the default variant
        assertEquals(2, issue.getVariantInt(IssueType.DOWNLOADABLE, false, new int[] {5}));
        // subscribed: the filter is off and hpub wins
        assertEquals(1, issue.getVariantInt(IssueType.ARCHIVED, true, new int[] {3}));
    }
}
