/*
 * Immutable-looking value holder for an ad interaction on the home screen: a URL, a duration and a
 * type, all strings exposed read-only. Two instances are equal when all three fields match, with
 * nulls allowed, and `hashCode` is consistent with that.
 */
package com.ralsavia.paperlitcore.model;

import java.util.Objects;

public final class HomeAdvInteraction {

    private String url;
    private String durationMs;
    private String type;


    public final String getUrl() {
        return url;
    }

    public final String getDurationMs() {
        return durationMs;
    }

    public final String getType() {
        return type;
    }


    @Override
    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof HomeAdvInteraction) {
                HomeAdvInteraction homeAdvInteraction = (HomeAdvInteraction) o;
                if (Objects.equals(url, homeAdvInteraction.url)
                        && Objects.equals(durationMs, homeAdvInteraction.durationMs)
                        && Objects.equals(type, homeAdvInteraction.type)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    /**
     * Combines fields as ((h(url) * 31) + h(durationMs)) * 31 + h(type), with null counting as 0;
     * for example, all-null fields give 0.
     */
    @Override
    public int hashCode() {
        String str = url;
        int i = 0;
        int hashCode = (str != null ? str.hashCode() : 0) * 31;
        str = durationMs;
        hashCode = (hashCode + (str != null ? str.hashCode() : 0)) * 31;
        if (type != null) {
            i = type.hashCode();
        }
        return hashCode + i;
    }

    @Override
    public String toString() {
        return "HomeAdvInteraction(url=" + url + ", durationMs=" + durationMs + ", type=" + type + ")";
    }
}
