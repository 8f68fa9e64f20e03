package com.ralsavia.reader.util;

import android.net.Uri;

import com.ralsavia.paperlitcore.configuration.SPConfiguration;

/**
 * Builds the address of an issue's cover: the server's thumbnails folder, next to the configured
 * issues address unless a base URL is given. The server keeps one size of each cover.
 */
public class CoverUrlRetriever {

    private final SPConfiguration configuration;

    public CoverUrlRetriever(SPConfiguration configuration) {
        this.configuration = configuration;
    }

    public String getIssueCoverUrl(String baseUrl, int width, String issueId, String publicationId, String size) {
        String base = baseUrl;
        if (base == null) {
            Uri issuesUrl = Uri.parse(configuration.getIssuesUrl());
            base = issuesUrl.getScheme() + "://" + issuesUrl.getEncodedAuthority();
        }
        return base + "/thumbnails/" + issueId + ".png";
    }
}
