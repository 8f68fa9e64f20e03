package com.ralsavia.reader.links;

/**
 * Opens the app's own links in the app. Its members come with the link handling of the reader's
 * annotations (not yet in the build).
 */
public class ActivityLinkHandler {
}
