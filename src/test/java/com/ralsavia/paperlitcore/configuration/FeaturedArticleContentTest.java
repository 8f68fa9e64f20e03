/*
 * Checks that the intent FeaturedArticleContent builds for a gallery item carries a url whose
 * query holds the item's hash and the ads settings URL from PlatformConfiguration.
 */
package com.ralsavia.paperlitcore.configuration;

import static org.junit.Assert.assertEquals;

import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FeaturedArticleContentTest {

    @Test
    public void mediaPageGetsTheConfiguredParameters() {
        FeaturedArticleContent featured = new FeaturedArticleContent().parse("{\"articleId\":\"f2\",\"content\":{\"articles\":{\"items\":[]},"
                + "\"galleries\":{\"items\":[{\"hash\":\"g1\"}]},\"videos\":{\"items\":[]},\"audios\":{\"items\":[]}}}");
        PlatformConfiguration configuration = new PlatformConfiguration().setData("{\"advUserSettingsUrl\":\"http://ads/settings\"}");

        // Gallery index 0 is the only gallery item, with hash g1; the article, video and audio
        // lists are empty.
        Uri url = Uri.parse(featured.buildMediaIntent("web_template_prefs", configuration, FeaturedArticleContentItem.ItemType.Gallery, 0)
                .getStringExtra("url"));
        assertEquals("g1", url.getQueryParameter("hash"));
        assertEquals("http://ads/settings", url.getQueryParameter("advUrl"));
    }
}
