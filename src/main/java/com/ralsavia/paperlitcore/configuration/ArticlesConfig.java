/*
 * Wraps a JSON configuration block and exposes the article endpoints stored in it: list, single,
 * default, cooldown and unlock URLs, plus a URL format string. Each one is read through
 * getStringForKey under its own key.
 */
package com.ralsavia.paperlitcore.configuration;

import com.ralsavia.reader.util.JsonDataObject;

public final class ArticlesConfig extends JsonDataObject<ArticlesConfig> {
    public final String getArticlesListUrl() {
        return this.getStringForKey("articlesListUrl");
    }

    public final String getArticleUrl() {
        return this.getStringForKey("articleUrl");
    }

    public final String getDefaultArticleUrl() {
        return this.getStringForKey("defaultArticleUrl");
    }

    public final String getArticleUrlFormat() {
        return this.getStringForKey("articleUrlFormat");
    }

    public final String getCooldownUrl() {
        return this.getStringForKey("cooldownUrl");
    }

    public final String getUnlockUrl() {
        return this.getStringForKey("unlockUrl");
    }
}
