package com.ralsavia.reader.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.ralsavia.reader.ActivityHelper;
import com.ralsavia.reader.model.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class PPInterstitialAdActivityTest {

    private static void load(String url) throws Exception {
        AppSettings.getInstance().setConfiguration("{\"advertising-interstitial-url\": \"" + url + "\"}");
        Field loaded = PPInterstitialAdActivity.class.getDeclaredField("configLoaded");
        loaded.setAccessible(true);
        loaded.set(null, false);
    }

    @Test
    public void showsAnAdAtMostOncePerRefreshInterval() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityHelper.onActivityResumed(activity);
        load("http://127.0.0.1:1/ad?refresh=60&width=100&height=100");

        assertFalse(PPInterstitialAdActivity.tryShow(activity, false));
        assertTrue(PPInterstitialAdActivity.tryShow(activity, true));
        assertFalse(PPInterstitialAdActivity.tryShow(activity, false));
    }

    @Test
    public void anAdUrlWithoutItsSizeShowsNothing() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityHelper.onActivityResumed(activity);
        load("http://127.0.0.1:1/ad");

        assertFalse(PPInterstitialAdActivity.tryShow(activity, true));
    }
}
