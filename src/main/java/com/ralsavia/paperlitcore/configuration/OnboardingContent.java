/*
 * A read-only view over onboarding text that exposes the "title" and "body" strings of its JSON.
 */
package com.ralsavia.paperlitcore.configuration;

import com.ralsavia.reader.util.JsonDataObject;

public final class OnboardingContent extends JsonDataObject<OnboardingContent> {
    public final String getTitle() {
        return this.getStringForKey("title");
    }

    public final String getBody() {
        return this.getStringForKey("body");
    }
}
