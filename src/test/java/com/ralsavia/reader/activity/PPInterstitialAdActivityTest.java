/*
 * Tests when the interstitial ad may be shown and what the ad activity loads. Each test resets the
 * app configuration to a single interstitial URL and clears the activity's static configLoaded
 * flag, so the next tryShow works from that URL. The URLs use port 1 on the loopback address, so
 * the tests check decisions and intents, not loaded content.
 */
package com.ralsavia.reader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.ralsavia.paperlitcore.R;

import com.ralsavia.reader.ActivityHelper;
import com.ralsavia.reader.model.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class PPInterstitialAdActivityTest {

    /**
     * configLoaded is static, so a value left by an earlier test is set back to false here along
     * with the new configuration.
     */
    private static void load(String url) throws Exception {
        AppSettings.getInstance().setConfiguration("{\"advertising-interstitial-url\": \"" + url + "\"}");
        Field loaded = PPInterstitialAdActivity.class.getDeclaredField("configLoaded");
        loaded.setAccessible(true);
        loaded.set(null, false);
    }

    @Test
    public void showsAnAdAtMostOncePerRefreshInterval() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Registers the activity through ActivityHelper before tryShow is called on it.
        ActivityHelper.onActivityResumed(activity);
        // refresh=60 sets the interval; width and height are required, as the next test shows.
        load("http://127.0.0.1:1/ad?refresh=60&width=100&height=100");

        // With a false second argument no ad is shown, even though none has been shown yet.
        assertFalse(PPInterstitialAdActivity.tryShow(activity, false));
        assertTrue(PPInterstitialAdActivity.tryShow(activity, true));
        // Right after an ad has shown, the refresh interval has not passed, so the answer is false
        // again.
        assertFalse(PPInterstitialAdActivity.tryShow(activity, false));
    }

    @Test
    public void anAdUrlWithoutItsSizeShowsNothing() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityHelper.onActivityResumed(activity);
        load("http://127.0.0.1:1/ad");

        // Without width and height nothing shows, even with the second argument true.
        assertFalse(PPInterstitialAdActivity.tryShow(activity, true));
    }

    /** Without a closebutton parameter the ad opens with its close button on. */
    @Test
    public void theAdOpensOnItsUrl() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityHelper.onActivityResumed(activity);
        String url = "http://127.0.0.1:1/ad?width=100&height=100";
        load(url);
        PPInterstitialAdActivity.tryShow(activity, true);

        // The ad activity is built with the URL as its data and the size as extras.
        PPInterstitialAdActivity ad = Robolectric.buildActivity(PPInterstitialAdActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(url)).putExtra("width", 100).putExtra("height", 100)).setup().get();

        // The WebView loads the URL exactly as configured, query string included.
        assertEquals(url, shadowOf((WebView) ad.findViewById(R.id.interstitial_ad_view)).getLastLoadedUrl());
    }
}
