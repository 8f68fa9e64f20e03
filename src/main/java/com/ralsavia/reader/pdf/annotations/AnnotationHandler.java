package com.ralsavia.reader.pdf.annotations;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import com.ralsavia.reader.activity.PPAudioPlayerActivity;
import com.ralsavia.reader.analytics.Analytics;
import com.ralsavia.reader.links.ActivityLinkHandler;
import com.ralsavia.reader.model.issue.Annotation;
import com.ralsavia.reader.model.issue.PPIssue;

/**
 * Opens what a tapped annotation points to: audio in the audio player, the app's own links through
 * the link handler, any other link in the app that views it.
 */
public class AnnotationHandler {

    /**
     * The prefix PdfGestureListener puts before the URL of audio content.
     */
    public static final String AUDIO_PREFIX = "PPAUDIO:";

    private final Analytics analytics;

    public AnnotationHandler(Analytics analytics) {
        this.analytics = analytics;
    }

    /**
     * Runs an app action URL (ralsavia://...); the action part (query or fragment) is already taken off.
     */
    public void handleAction(Context context, String url, String action) {
        if (!(context instanceof FragmentActivity)
                || !new ActivityLinkHandler().handleUrl((FragmentActivity) context, url)) {
            Log.w("Ralsavia", "AnnotationHandler.handleAction - no action for " + url + " (" + action + ")");
        }
    }

    public void openAnnotation(FragmentActivity activity, ActivityLinkHandler linkHandler, Annotation annotation,
                               String url, PPIssue issue) {
        if (url.startsWith(AUDIO_PREFIX)) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url.substring(AUDIO_PREFIX.length())),
                    activity, PPAudioPlayerActivity.class));
        } else if (!linkHandler.handleUrl(activity, url)) {
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (ActivityNotFoundException e) {
                Log.w("Ralsavia", "AnnotationHandler.openAnnotation - nothing opens " + annotation);
            }
        }
    }
}
