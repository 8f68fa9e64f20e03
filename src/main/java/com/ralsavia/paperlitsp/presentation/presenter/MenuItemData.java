/*
 * Immutable value object for one menu button, holding a title, url, tag, remote icon url and an
 * optional local icon resource id, with equals, hashCode and toString built over all five fields.
 */
package com.ralsavia.paperlitsp.presentation.presenter;

import java.util.Objects;

/**
 * Data to represent a menu button
 */
public final class MenuItemData {

    private final String title;
    private final String url;
    private final String tag;
    private final String iconUrl;
    /**
     * Boxed so it can be null; equals and hashCode treat null as a value of its own.
     */
    private final Integer iconResId;

    /**
     * Constructor to represent a menu button
     *
     * @param title button title
     * @param url url of the menu item
     * @param tag of the menu button
     * @param iconUrl of the menu button
     * @param iconResId resource id if using local icon
     */
    public MenuItemData(String title, String url, String tag, String iconUrl, Integer iconResId) {
        this.title = title;
        this.url = url;
        this.tag = tag;
        this.iconUrl = iconUrl;
        this.iconResId = iconResId;
    }

    public final String getTitle() {
        return this.title;
    }

    public final String getUrl() {
        return this.url;
    }

    public final String getTag() {
        return this.tag;
    }

    public final String getIconUrl() {
        return this.iconUrl;
    }

    public final Integer getIconResId() {
        return this.iconResId;
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof MenuItemData) {
                MenuItemData other = (MenuItemData)obj;
                if (Objects.equals(this.title, other.title) && Objects.equals(this.url, other.url) && Objects.equals(this.tag, other.tag) && Objects.equals(this.iconUrl, other.iconUrl) && Objects.equals(this.iconResId, other.iconResId)) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    @Override
    public int hashCode() {
        int titleHash = (this.title != null ? this.title.hashCode() : 0) * 31;
        int result = ((this.url != null ? this.url.hashCode() : 0) + titleHash) * 31;
        result = ((this.tag != null ? this.tag.hashCode() : 0) + result) * 31;
        result = ((this.iconUrl != null ? this.iconUrl.hashCode() : 0) + result) * 31;
        return result + (this.iconResId != null ? this.iconResId.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "MenuItemData(title=" + this.title + ", url=" + this.url + ", tag=" + this.tag + ", iconUrl=" + this.iconUrl + ", iconResId=" + this.iconResId + ")";
    }

}
