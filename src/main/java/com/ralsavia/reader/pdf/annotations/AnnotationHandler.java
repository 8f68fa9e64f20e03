package com.ralsavia.reader.pdf.annotations;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.ralsavia.reader.analytics.Analytics;
import com.ralsavia.reader.links.ActivityLinkHandler;
import com.ralsavia.reader.model.issue.Annotation;
import com.ralsavia.reader.model.issue.PPIssue;

/**
 * Opens what a tapped annotation points to. Only its shape is here so far: opening annotations
 * (audio player, links, media) comes with the annotation handling of the reader.
 */
public class AnnotationHandler {

    private final Analytics analytics;

    public AnnotationHandler(Analytics analytics) {
        this.analytics = analytics;
    }

    public void handleAction(Context context, String url, String action) {
    }

    public void openAnnotation(FragmentActivity activity, ActivityLinkHandler linkHandler, Annotation annotation,
                               String url, PPIssue issue) {
    }
}
