/*
 * Value holder for an article interaction on the home screen: title, URL, event name and
 * publication name, all exposed read-only. Equality compares all four fields with null tolerance,
 * and `hashCode` mixes them in the same order.
 */
package com.ralsavia.paperlitcore.model;

import java.util.Objects;

public final class HomeArticleInteraction {
    private String title;
    private String url;
    private String eventName;
    private String publicationName;

    public final String getTitle() {
        return title;
    }


    public final String getUrl() {
        return url;
    }


    public final String getEventName() {
        return eventName;
    }

    public final String getPublicationName() {
        return publicationName;
    }

    @Override
    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof HomeArticleInteraction) {
                HomeArticleInteraction homeArticleInteraction = (HomeArticleInteraction) o;
                if (Objects.equals(title, homeArticleInteraction.title)
                        && Objects.equals(url, homeArticleInteraction.url)
                        && Objects.equals(eventName, homeArticleInteraction.eventName)
                        && Objects.equals(publicationName, homeArticleInteraction.publicationName)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    /**
     * Each field hash (0 for null) is added and multiplied by 31 before the next. With only title
     * "a" (hash 97): 97*31 = 3007, then 93217, then 2889727, plus 0 for the publication name.
     */
    @Override
    public int hashCode() {
        String str = title;
        int i = 0;
        int hashCode = (str != null ? str.hashCode() : 0) * 31;
        str = url;
        hashCode = (hashCode + (str != null ? str.hashCode() : 0)) * 31;
        str = eventName;
        hashCode = (hashCode + (str != null ? str.hashCode() : 0)) * 31;
        str = publicationName;
        if (str != null) {
            i = str.hashCode();
        }
        return hashCode + i;
    }

    /**
     * Used for logging; prints every field, including null ones, by name.
     */
    @Override
    public String toString() {
        return "HomeArticleInteraction(title=" + title + ", url=" + url + ", eventName=" + eventName + ", publicationName=" + publicationName + ")";
    }


}
