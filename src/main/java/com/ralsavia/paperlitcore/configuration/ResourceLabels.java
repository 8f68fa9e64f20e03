/*
 * Maps app string and color resources to configuration keys and picks fallback label resources.
 * Each public label getter passes a fixed R.string id to resolveLabel, which keeps that id when
 * its text is non-empty and otherwise swaps in the fallback from labelOverrides. getLabelKey looks
 * a displayed label id up in labelKeys. getTextColorKey and getBackgroundColorKey resolve each
 * R.color id in colorKeys against the view's context and return the key of the first color equal
 * to the view's. The three maps are filled at construction and only read afterwards.
 */
package com.ralsavia.paperlitcore.configuration;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ralsavia.paperlitcore.R;
import com.ralsavia.paperlitcore.util.StringUtils;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

import java.util.Map;

public final class ResourceLabels {

    /**
     * Fallback label ids used by resolveLabel when the configured text is empty. Most entries map
     * an id to itself, so for them the same id comes back either way. Only paywall_label,
     * redeemed_coupon_label and configurable_help_us switch to a different resource.
     */
    private final Map<Integer, Integer> labelOverrides = MapsKt.mapOf(TuplesKt.to(R.string.archive_label, R.string.archive_label),
            TuplesKt.to(R.string.main_publication_label, R.string.main_publication_label),
            TuplesKt.to(R.string.secondary_publications_label, R.string.secondary_publications_label),
            TuplesKt.to(R.string.bookmarks_label, R.string.bookmarks_label),
            TuplesKt.to(R.string.login_label, R.string.login_label),
            TuplesKt.to(R.string.paywall_label, R.string.sp_sso_buy_subscriptions),
            TuplesKt.to(R.string.redeemed_coupon_label, R.string.sp_coupon_reedem_success),
            TuplesKt.to(R.string.success_login_label, R.string.success_login_label),
            TuplesKt.to(R.string.sp_header_newsstand_label, R.string.sp_header_newsstand_label),
            TuplesKt.to(R.string.sp_header_channels_label, R.string.sp_header_channels_label),
            TuplesKt.to(R.string.configurable_help_us, R.string.sp_help_us),
            TuplesKt.to(R.string.best_interviews_label, R.string.best_interviews_label));
    /**
     * Several display ids share one key (archive_label and sp_archive both map to
     * key_archive_label), so getLabelKey gives the same key for either text.
     */
    private final Map<Integer, Integer> labelKeys = MapsKt.mapOf(TuplesKt.to(R.string.archive_label, R.string.key_archive_label),
            TuplesKt.to(R.string.sp_archive, R.string.key_archive_label),
            TuplesKt.to(R.string.main_publication_label, R.string.key_main_publication_label),
            TuplesKt.to(R.string.sp_issues, R.string.key_main_publication_label),
            TuplesKt.to(R.string.secondary_publications_label, R.string.key_secondary_publications_label),
            TuplesKt.to(R.string.sp_supplelments, R.string.key_secondary_publications_label),
            TuplesKt.to(R.string.bookmarks_label, R.string.key_bookmarks_label),
            TuplesKt.to(R.string.sp_bookmarks, R.string.key_bookmarks_label),
            TuplesKt.to(R.string.sp_header_newsstand_label, R.string.key_newsstand_header_label),
            TuplesKt.to(R.string.sp_header_channels_label, R.string.key_channel_header_label),
            TuplesKt.to(R.string.login_label, R.string.key_login_label),
            TuplesKt.to(R.string.sp_login, R.string.key_login_label),
            TuplesKt.to(R.string.sp_help_us, R.string.key_help_us_label),
            TuplesKt.to(R.string.configurable_help_us, R.string.key_help_us_label),
            TuplesKt.to(R.string.best_interviews_label, R.string.key_best_interviews_label));
    /**
     * Keyed by R.color ids; getTextColorKey and getBackgroundColorKey compare each id's resolved
     * color with the view's, and colors of the same value give the first of their keys.
     */
    private final Map<Integer, Integer> colorKeys = MapsKt.mapOf(TuplesKt.to(R.color.primary_background_color_1, R.string.key_primary_background_color_1),
            TuplesKt.to(R.color.primary_background_color_2, R.string.key_primary_background_color_2),
            TuplesKt.to(R.color.primary_background_color_3, R.string.key_primary_background_color_3),
            TuplesKt.to(R.color.primary_tint_color_1, R.string.key_primary_tint_color_1),
            TuplesKt.to(R.color.primary_tint_color_2, R.string.key_primary_tint_color_2),
            TuplesKt.to(R.color.primary_tint_color_3, R.string.key_primary_tint_color_3),
            TuplesKt.to(R.color.secondary_background_color_1, R.string.key_secondary_background_color_1),
            TuplesKt.to(R.color.secondary_background_color_2, R.string.key_secondary_background_color_2),
            TuplesKt.to(R.color.secondary_tint_color_1, R.string.key_secondary_tint_color_1),
            TuplesKt.to(R.color.secondary_tint_color_2, R.string.key_secondary_tint_color_2),
            TuplesKt.to(R.color.accent_background_color_1, R.string.key_accent_background_color_1),
            TuplesKt.to(R.color.accent_tint_color_1, R.string.key_accent_tint_color_1));

    /**
     * Returns a string resource id, not text, so callers still resolve it with getString. Because
     * archive_label maps to itself in labelOverrides, the result is always R.string.archive_label.
     */
    public int getArchiveLabel(Context context) {
        return resolveLabel(context, R.string.archive_label);
    }

    public int getMainPublicationLabel(Context context) {
        return resolveLabel(context, R.string.main_publication_label);
    }

    public int getBookmarksLabel(Context context) {
        return resolveLabel(context, R.string.bookmarks_label);
    }

    public int getLoginLabel(Context context) {
        return resolveLabel(context, R.string.login_label);
    }

    /**
     * Worked case: when R.string.paywall_label resolves to an empty string the result is
     * R.string.sp_sso_buy_subscriptions; when it has text the result is R.string.paywall_label
     * itself.
     */
    public int getPaywallLabel(Context context) {
        return resolveLabel(context, R.string.paywall_label);
    }

    public int getRedeemedCouponLabel(Context context) {
        return resolveLabel(context, R.string.redeemed_coupon_label);
    }

    public int getSuccessLoginLabel(Context context) {
        return resolveLabel(context, R.string.success_login_label);
    }

    public int getNewsstandHeaderLabel(Context context) {
        return resolveLabel(context, R.string.sp_header_newsstand_label);
    }

    public int getChannelsHeaderLabel(Context context) {
        return resolveLabel(context, R.string.sp_header_channels_label);
    }

    /**
     * Passes configurable_help_us, whose empty text falls back to sp_help_us. Both ids map to
     * key_help_us_label in labelKeys, so getLabelKey gives the same key whichever id is displayed.
     */
    public int getHelpUsLabel(Context context) {
        return resolveLabel(context, R.string.configurable_help_us);
    }

    /**
     * Returns -1 when the current text color is none of the colors of colorKeys.
     */
    public int getTextColorKey(TextView textView) {
        // getCurrentTextColor gives the color for the view's current drawable state, so a pressed
        // or disabled state can yield a different key or -1.
        int currentTextColor = textView.getCurrentTextColor();
        return findColorKey(textView.getContext(), currentTextColor);
    }

    public int getBackgroundColorKey(View view) {
        Drawable background = view.getBackground();
        int colorKey = -1;
        // Only a ColorDrawable carries one comparable color. A null background, or a gradient,
        // shape or image drawable, fails the instanceof test and leaves -1.
        if (background instanceof ColorDrawable) {
            int color = ((ColorDrawable) background).getColor();
            colorKey = findColorKey(view.getContext(), color);
        }
        return colorKey;
    }

    /**
     * Resolves every candidate through ContextCompat on each call, so colors are compared as they
     * resolve for the current theme and configuration. That can mean up to twelve lookups. The
     * match is exact on the full ARGB int, so a color that differs only in alpha finds no key.
     */
    private int findColorKey(Context context, int color) {
        for (Map.Entry<Integer, Integer> entry : colorKeys.entrySet()) {
            if (ContextCompat.getColor(context, entry.getKey()) == color) {
                return entry.getValue();
            }
        }
        return -1;
    }

    /**
     * The fallback needs a context with resources; with either one null, the requested id is
     * returned unchanged. An id that is missing from labelOverrides also comes back unchanged,
     * even when its text is empty.
     */
    private int resolveLabel(Context context, int labelResId) {
        // An empty configured label falls back to its default resource
        if ((context != null) && (context.getResources() != null)
                && (StringUtils.isEmpty(context.getResources().getString(labelResId)))) {
            Integer label = labelOverrides.get(labelResId);
            if (label != null) {
                return label;
            }
        }
        return labelResId;
    }

    /**
     * Returns 0 for ids absent from labelKeys, such as paywall_label. As a worked case, sp_issues
     * and main_publication_label both give key_main_publication_label.
     */
    public int getLabelKey(int labelResId) {
        Integer key = labelKeys.get(labelResId);
        return (key != null) ? key : 0;
    }
}
