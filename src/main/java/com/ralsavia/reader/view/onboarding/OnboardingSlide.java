package com.ralsavia.reader.view.onboarding;

import java.io.Serializable;

/**
 * One onboarding page: string resources of its title, content and call to action, and whether
 * the call to action is enabled. Serializable, so the onboarding fragments keep it in their arguments.
 */
public final class OnboardingSlide implements Serializable {
    /**
     * Resource ids, which can change between builds, so a serialized slide holds only for the
     * build that wrote it.
     */
    private final int title;
    private final int content;
    private final int cta;
    private final boolean ctaEnabled;

    public OnboardingSlide(int title, int content, int cta, boolean ctaEnabled) {
        this.title = title;
        this.content = content;
        this.cta = cta;
        this.ctaEnabled = ctaEnabled;
    }

    public int getTitle() {
        return title;
    }

    public int getContent() {
        return content;
    }

    public int getCta() {
        return cta;
    }

    public boolean isCtaEnabled() {
        return ctaEnabled;
    }
}
