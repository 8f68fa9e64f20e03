/*
 * Parses a paged issue list, building an Issue for each entry of "items" with the display metrics
 * and type given at construction. Only issues that have content are kept. Pages are merged with
 * addIssues, and findIssue looks issues up by id.
 */
package com.ralsavia.paperlitcore.domain;

import android.util.DisplayMetrics;

import com.ralsavia.reader.display.DisplayType;
import com.ralsavia.reader.util.JsonDataObject;
import com.ralsavia.reader.util.log.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IssueList extends PagedResult {

    /**
     * Appended to by parseIssues and addIssues, and never cleared.
     */
    private final List<Issue> issues = new ArrayList<Issue>();
    private final DisplayMetrics metrics;
    private final DisplayType displayType;

    public IssueList(DisplayMetrics metricsInUse, DisplayType displayInUse) {
        metrics = metricsInUse;
        displayType = displayInUse;
    }

    @Override
    public JsonDataObject setData(String jsonString) {
        return parseIssues(jsonString);
    }

    /**
     * Appends to any issues already held, so parsing twice duplicates them. A JSONException stops
     * at the failing item and keeps the earlier issues; the base setData then stores the whole
     * JSON so nextPage and timestamp can be read.
     */
    public IssueList parseIssues(String jsonIssueList) {
        try {
            final JSONObject items = new JSONObject(jsonIssueList);
            final JSONArray jsonIssues = items.getJSONArray("items");
            for(int i = 0; i < jsonIssues.length(); i++) {
                String jsonIssueObject = jsonIssues.getJSONObject(i).toString();
                Issue issue = new Issue(metrics, displayType).load(jsonIssueObject);
                // Issues with no purchasable variant and no asset objects are dropped.
                if (issue.hasContent()) {
                    issues.add(issue);
                }
            }
        } catch (JSONException ex) {
            Logger.warn("Error parsing the issue list");
        }
        return (IssueList) super.setData(jsonIssueList);
    }

    public Issue getIssue(int position) {
        return issues.get(position);
    }

    public int getCount() {
        return issues.size();
    }

    /**
     * Returns null only when the list is empty; with no matching id it returns the first issue, so
     * for ids "a" and "b" a search for "c" returns issue "a".
     */
    public Issue findIssue(String issueId) {

        if (issues == null || issues.size() == 0) {
            return null;
        }

        Issue issue = issues.get(0);

        for (int i = 0; i < issues.size(); i++) {
            Issue temp = issues.get(i);
            if (temp.getIssueId().equals(issueId)) {
                issue = temp;
                break;
            }
        }

        return issue;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) return true;
        if ((obj == null) || (obj.getClass() != this.getClass()))
            return false;
        IssueList test = (IssueList) obj;
        // Only the issue lists are compared, not paging fields such as nextPage.
        return issues.equals(test.issues);
    }


    public void addIssues(IssueList moreInfo) {
        // Appends in order without checking for duplicates.
        issues.addAll(moreInfo.issues);
    }

    public static boolean isNullOrEmpty(IssueList items) {
        return items == null || items.getCount() == 0;

    }
}
