/*
 * Turns a paged JSON response into Article objects. Each element of "items" is parsed on its own
 * and appended to the list, then the whole JSON is kept through the superclass. Pages can be
 * joined with addAllArticles.
 */
package com.ralsavia.paperlitcore.domain;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.ralsavia.reader.util.JsonDataObject;
import com.ralsavia.reader.util.log.Logger;

public class ArticleList extends PagedResult {
    private List<Article> articles;

    @Override // com.ralsavia.reader.util.JsonDataObject
    public JsonDataObject setData(String json) {
        return parseArticles(json);
    }

    public ArticleList() {
        this(new ArrayList<Article>());
    }

    private ArticleList(ArrayList<Article> articles) {
        this.articles = articles;
    }

    /**
     * Appends without clearing, so parsing a second response adds its articles after the first. If
     * "items" is missing or an element fails, the warning is logged, articles already added stay,
     * and super.setData still stores json.
     */
    public ArticleList parseArticles(String json) {
        try {
            JSONArray items = new JSONObject(json).getJSONArray("items");
            for (int i = 0; i < items.length(); i++) {
                Article article = new Article().parseArticle(items.getJSONObject(i).toString());
                this.articles.add(article);
            }
        } catch (JSONException unused) {
            Logger.warn("Error parsing the feed list");
        }
        return (ArticleList) super.setData(json);
    }

    public List<Article> getArticles() {
        return this.articles;
    }

    public void addAllArticles(ArticleList articleList) {
        // Adds the other list's Article objects themselves, so both lists share them.
        this.articles.addAll(articleList.getArticles());
    }

    public int getArticleCount() {
        return this.articles.size();
    }

    @Override // com.ralsavia.reader.util.JsonDataObject
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj == null || obj.getClass() != getClass()) {
            return false;
        }
        // List equality depends on order and uses Article.equals, which compares itemIds.
        return this.articles.equals(((ArticleList) obj).articles);
    }
}
