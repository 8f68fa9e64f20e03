package com.ralsavia.reader.model.issue;

import android.graphics.Rect;

import com.ralsavia.reader.model.AnchorPosition;

/**
 * An active area on a PDF page (link, media, note, search hit, highlight, selection). The rect is
 * in page media box units.
 */
public class Annotation {

    private final Rect rect;
    private final String url;
    private final String type;
    private final String contentType;
    private final String kind;
    private final String iconId;
    private final int zIndex;
    private final boolean iconVisible;
    private final boolean touchable;
    private final AnchorPosition iconAnchor;
    private final String kindSuffix;

    public Annotation(Rect rect, String url, String type, String contentType, String kind,
                      String iconId, int zIndex, boolean iconVisible, boolean touchable,
                      AnchorPosition iconAnchor, String kindSuffix) {
        this.rect = rect;
        this.url = url;
        this.type = type;
        this.contentType = contentType;
        this.kind = kind;
        this.iconId = iconId;
        this.zIndex = zIndex;
        this.iconVisible = iconVisible;
        this.touchable = touchable;
        this.iconAnchor = iconAnchor;
        this.kindSuffix = kindSuffix;
    }

    /**
     * Only annotations that open something get the marker rings.
     */
    public boolean hasMarker() {
        return url != null;
    }

    public String getType() {
        return type;
    }

    /**
     * Plist issues name the kinds the same way.
     */
    public String getPlistKind() {
        return kind;
    }

    public String getKindSuffix() {
        return kindSuffix == null ? "" : kindSuffix;
    }

    public String getKind() {
        return kind;
    }

    public Rect getRect() {
        return rect;
    }

    public AnchorPosition getIconAnchor() {
        return iconAnchor;
    }

    public String getIconId() {
        return iconId;
    }

    /**
     * Only local (file) content opens without a connection.
     */
    public boolean isAvailableOffline() {
        return url != null && url.startsWith("file:");
    }

    public boolean isIconVisible() {
        return iconVisible;
    }

    public boolean isTouchable() {
        return touchable;
    }

    public int getZIndex() {
        return zIndex;
    }

    public String getUrl() {
        return url;
    }

    public String getContentType() {
        return contentType;
    }

    @Override
    public String toString() {
        return kind + " " + rect + " " + url;
    }
}
