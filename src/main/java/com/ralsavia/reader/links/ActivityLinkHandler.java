package com.ralsavia.reader.links;

import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import com.ralsavia.reader.util.UrlUtils;

import java.net.URI;
import java.net.URISyntaxException;

import deeplink.DeepLinkAction;
import deeplink.DeepLinkRouter;

/**
 * Opens the app's own links (ralsavia://...) in the app, through the app's deep link router.
 * Other links are left to the caller.
 */
public class ActivityLinkHandler {

    /**
     * True when the URL is one of the app's links and its action has run.
     */
    public boolean handleUrl(FragmentActivity activity, String url) {
        if (!UrlUtils.isActionUrl(url)) {
            return false;
        }
        try {
            // Parsed only to reject malformed URLs before the router sees them. The URI itself is
            // not kept.
            new URI(url);
        } catch (URISyntaxException e) {
            Log.w("Ralsavia", "ActivityLinkHandler.handleUrl - malformed " + url);
            return false;
        }
        DeepLinkRouter router = DeepLinkRouter.Companion.fromUrl(activity, url);
        // A null router and a null action both mean the link is unknown. Returning false leaves it
        // to the caller.
        DeepLinkAction action = router == null ? null : router.resolveAction();
        if (action == null) {
            return false;
        }
        action.execute();
        return true;
    }
}
