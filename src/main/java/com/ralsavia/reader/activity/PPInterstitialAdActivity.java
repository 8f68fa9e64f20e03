/*
 * Shows an interstitial ad of a fixed size in dp over a tappable background, and decides when one
 * may be shown. tryShow loads the ad URL, size, refresh interval and close-button flag from
 * AppSettings into static fields once per process. It then checks foreground state, the time since
 * the last attempt and whether the ad fits the screen. If all pass, it checks reachability on a
 * background thread and starts this activity on the UI thread with the URL as intent data.
 * onCreate validates the intent; showAd then sizes the container, makes the close button and
 * background finish the screen, and hands the URL to PPAdView.
 */
package com.ralsavia.reader.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.fragment.app.FragmentActivity;

import com.ralsavia.paperlitcore.R;
import com.ralsavia.paperlitsp.internal.utils.Injector;
import com.ralsavia.reader.ActivityHelper;
import com.ralsavia.reader.model.AppSettings;
import com.ralsavia.reader.util.ParamsReplacerHelper;
import com.ralsavia.reader.util.ThemeHelper;
import com.ralsavia.reader.util.UrlUtils;
import com.ralsavia.reader.util.event.AssetImageLoader;
import com.ralsavia.reader.view.PPAdView;

import validation.util.Preconditions;

public class PPInterstitialAdActivity extends FragmentActivity {

    /**
     * Static, so the configuration and the time of the last attempt are shared by all calls and
     * instances in the process.
     */
    private static boolean configLoaded;
    private static String adUrl;
    private static int adWidth;
    private static int adHeight;
    private static boolean showCloseButton;
    private static long lastShownTime;
    private static long refreshInterval;

    AssetImageLoader drawableProvider;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Injector.inject(this);
        overridePendingTransition(0, 0);
        ThemeHelper.applyTheme(this);
        setContentView(R.layout.interstitial_activity);

        Intent intent = getIntent();
        String url = intent.getDataString();
        // Missing extras default to 300x250, so only explicit non-positive values fail the checks
        // below.
        int width = intent.getIntExtra("width", 300);
        int height = intent.getIntExtra("height", 250);

        Preconditions.checkNotNull("PPInterstitialAdActivity.onCreate - intent must contain url", url);
        Preconditions.checkArgument("PPInterstitialAdActivity.onCreate - intent must contain 'width' extra", width > 0);
        Preconditions.checkArgument("PPInterstitialAdActivity.onCreate - intent must contain 'height' extra", height > 0);

        showAd(url, width, height);
    }

    private void showAd(final String url, final int width, final int height) {

        Log.d("Ralsavia", "PPInterstitialAdActivity.onCreate - " + url + ", " + width + "x" + height);

        final View container = findViewById(R.id.interstitial_container);
        Preconditions.checkNotNull(container);
        final ProgressBar spinner = findViewById(R.id.interstitial_spinner);

        // Width and height arrive in dp and are converted to pixels for the container.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ActivityHelper.dpToPx(width), ActivityHelper.dpToPx(height));

        final View mainLayout = findViewById(R.id.interstitial_activity_main_layout);
        final View.OnClickListener closeListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        };

        ImageView closeButton = null;
        // The flag is the static one tryShow loaded. The button is only set up when its icon
        // drawable is found; otherwise closeButton stays null and the ad view receives null.
        if (showCloseButton) {
            BitmapDrawable closeButtonDrawable = drawableProvider.getDrawable("ui-browser-headerless-close-icon", -1);
            if (closeButtonDrawable != null) {
                int margin = ActivityHelper.dpToPx(25);
                // The container moves to the right with 25 dp margins on the top and both sides.
                layoutParams.gravity = Gravity.RIGHT;
                layoutParams.setMargins(margin, margin, margin, 0);

                closeButton = findViewById(R.id.interstitial_button_close);
                closeButton.setImageDrawable(closeButtonDrawable);

                final ImageView _closeButton = closeButton;
                mainLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        _closeButton.setOnClickListener(closeListener);
                    }
                });
            }
        }

        container.setLayoutParams(layoutParams);
        final View background = findViewById(R.id.interstitial_activity_background);
        // Both click listeners are set in posted runnables, so taps only close the screen once the
        // queued tasks run after onCreate returns.
        background.post(new Runnable() {
            @Override
            public void run() {
                background.setOnClickListener(closeListener);
            }
        });

        PPAdView adView = findViewById(R.id.interstitial_ad_view);
        adView.loadAd(url, width, height, spinner, closeButton);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ActivityHelper.onActivityResumed(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ActivityHelper.onActivityPaused(this);
    }

    public static boolean tryShow(final Context context, boolean forceShow) {

        Preconditions.checkNotNull(context);

        if (!ActivityHelper.getInstance().isInForeground())
            return false;

        if (!configLoaded) {

            AppSettings settings = AppSettings.getInstance();
            Preconditions.checkNotNull(settings);
            adUrl = settings.getString("advertising-interstitial-url");
            if (adUrl == null)
                return false;

            // The clock starts when the configuration loads, so without forceShow the first ad
            // waits a full interval.
            lastShownTime = System.currentTimeMillis();
            // Seconds become milliseconds: refresh=60 gives 60000, so a call 30 s after the last
            // attempt returns false. A missing refresh gives 0, which only blocks calls within the
            // same millisecond.
            refreshInterval = intParameter(adUrl, "refresh") * 1000;

            adWidth = intParameter(adUrl, "width");
            adHeight = intParameter(adUrl, "height");

            String buttonClose = UrlUtils.getQueryParameter(adUrl, "closebutton");
            // Shown unless closebutton is "false" in any letter case; a missing or any other value
            // means true.
            showCloseButton = buttonClose == null || !buttonClose.equalsIgnoreCase("false");

            configLoaded = true;
        }

        // The configuration isn't reloaded, so a width or height of 0 from a missing parameter
        // blocks every later call in the process.
        if (adUrl == null || adWidth < 1 || adHeight < 1)
            return false;

        // forceShow skips only the interval check; the foreground, size and screen-fit checks
        // still apply.
        if (!forceShow && System.currentTimeMillis() <= lastShownTime + refreshInterval) {
            return false;
        }

        final String url = ParamsReplacerHelper.replaceParams(adUrl);

        DisplayMetrics metrics = ActivityHelper.getInstance().getDisplayMetrics();
        if (ActivityHelper.dpToPx(adWidth) > metrics.widthPixels
            || ActivityHelper.dpToPx(adHeight) > metrics.heightPixels) {
            // An ad too large for the screen still counts as an attempt, so the next try waits
            // another interval.
            lastShownTime = System.currentTimeMillis();
            return false;
        }

        // The reachability check runs off the calling thread. Foreground state is checked again
        // there because it may have changed in the meantime, and the activity is started back on
        // the UI thread.
        new Thread() {
            @Override
            public void run() {
                if (ActivityHelper.getInstance().isInForeground() && UrlUtils.isReachable(url)) {
                    ActivityHelper.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The URL travels as intent data, which onCreate reads with
                            // getDataString; width and height become the extras it validates.
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url), context, PPInterstitialAdActivity.class);
                            intent.putExtra("width", adWidth);
                            intent.putExtra("height", adHeight);
                            intent.putExtra("buttonclose", showCloseButton);
                            context.startActivity(intent);
                        }
                    });
                }
            }
        }.start();

        // True means a launch attempt began, not that an ad appeared: an unreachable URL or lost
        // foreground on the worker thread starts nothing.
        lastShownTime = System.currentTimeMillis();
        return true;
    }

    /**
     * A missing parameter counts as 0.
     */
    private static int intParameter(String url, String name) {
        // Example: for a URL with refresh=30, asking for "refresh" returns 30.
        String value = UrlUtils.getQueryParameter(url, name);
        return value == null ? 0 : Integer.parseInt(value);
    }
}
