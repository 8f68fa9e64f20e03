package com.ralsavia.paperlitsp.presentation.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.Menu;
import android.view.View;
import android.widget.ProgressBar;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralsavia.paperlitcore.configuration.SPConfiguration;
import com.ralsavia.paperlitcore.configuration.ConfigurationObserver;
import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.presentation.presenter.IssueActions;
import com.ralsavia.paperlitsp.presentation.view.adapter.SPViewHolder;
import com.ralsavia.reader.handler.IssueOpener;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.ui.issue.action.IssueActionHandler;
import com.ralsavia.reader.util.UrlUtils;

import java.util.List;

/**
 * Layout rules of the home screen's feeds. A feed is one configured publication code, in the
 * configured order; the page after the last publication is the archive.
 */
public class LayoutHelper {

    private final SPConfiguration configuration;

    public LayoutHelper(SPConfiguration configuration) {
        this.configuration = configuration;
    }

    public List<String> getIds() {
        return configuration.getPublicationCodes();
    }

    /**
     * Gives -1 when the id is not in the list.
     */
    public int findIndex(String id, List<String> ids) {
        return ids.indexOf(id);
    }

    /**
     * Gives -1 for an unconfigured id, which getItemId turns into Menu.FIRST - 1.
     */
    public int getFeedIndex(String publicationId) {
        return getIds().indexOf(publicationId);
    }

    /**
     * A configured publication may be remembered as the user's choice.
     */
    public boolean isSelectable(int index) {
        return index >= 0 && index < getIds().size();
    }

    /**
     * With a single publication there is nothing to choose: it is always the default.
     */
    public boolean isDefault(int index) {
        // The index is ignored. The answer depends only on how many codes are configured.
        return getIds().size() <= 1;
    }

    public boolean isFeedEnabled(int feed) {
        return feed >= 0 && feed < getIds().size();
    }

    public boolean isArchiveFeed(int feed) {
        // Any index at or past the code count is the archive. With three codes, feed 3 is the
        // archive. A negative index is neither a feed nor the archive.
        return feed >= getIds().size();
    }

    public boolean isPublicationsEnabled(int feed) {
        // A single publication offers no publication choice.
        return isFeedEnabled(feed) && getIds().size() > 1;
    }

    public boolean isSelectionEnabled(int feed) {
        return isPublicationsEnabled(feed);
    }

    public boolean isSearchEnabled(int feed) {
        return isFeedEnabled(feed);
    }

    public int getSearchIcon(int feed) {
        return R.drawable.ic_search;
    }

    public int getColumnCount(Context context, int feed) {
        return getColumnCount(context.getResources().getBoolean(R.bool.is_phone), feed);
    }

    public int getColumnCount(boolean isPhone, int feed) {
        // The feed is ignored. Only the device type decides.
        return isPhone ? 1 : 2;
    }

    /**
     * All publications belong to one section, so the toolbar offers no menu item per feed.
     */
    public int getTitleKey(int feed) {
        // 0 means no title key, and getBookmarkId returns the same 0.
        return 0;
    }

    public int getBookmarkId(int feed) {
        return getTitleKey(feed);
    }

    public int getItemId(String publicationId) {
        // Item ids start at Menu.FIRST. With codes [a, b], b maps to Menu.FIRST + 1, and
        // isMenuItemHandled undoes this.
        return Menu.FIRST + getFeedIndex(publicationId);
    }

    public int getCurrentFeedId(int feed) {
        return Menu.FIRST + feed;
    }

    public String getItemTitle(String publicationId) {
        return publicationId;
    }

    public int getItemIcon(String publicationId) {
        return R.drawable.publication_selection_actionbar;
    }

    public boolean isMenuItemHandled(int itemId, Object currentItem) {
        // Reverses getItemId, so only ids of configured feeds are handled.
        return isFeedEnabled(itemId - Menu.FIRST);
    }

    // Issue lists: every template shows one list of rows, one column on phones and two on tablets.

    public int getLayoutResId(int template) {
        return R.layout.fragment_issue_list;
    }

    /**
     * The loading spinner takes the configured tint.
     */
    public void applyStyle(int template, ConfigurationObserver observer, View view, Context context) {
        ProgressBar loader = view.findViewById(R.id.issues_list_view_loading_progress);
        // String.valueOf turns a null value into "null". Color.BLACK is the default handed to
        // parseColor.
        observer.observe(R.string.key_primary_tint_color_1, new ConfigurationObserver.Callback(loader) {
            @Override
            public void onValueChanged(Object value) {
                loader.setIndeterminateTintList(ColorStateList.valueOf(UrlUtils.parseColor(String.valueOf(value), Color.BLACK)));
            }
        });
    }

    public RecyclerView.LayoutManager createLayoutManager(int template, Activity activity) {
        return new GridLayoutManager(activity, getColumnCount(activity, template));
    }

    public boolean usesScrollListener(int template) {
        return true;
    }

    /**
     * On tablets the list keeps an issue selected.
     */
    public boolean shouldAutoOpenIssue(Context context, int template) {
        // Phones give false, so the list opens nothing on its own there.
        return !context.getResources().getBoolean(R.bool.is_phone);
    }

    public boolean requiresPublication(int template) {
        return true;
    }

    public String getTitle(int index) {
        // Throws for a negative or archive index, so call this only where isFeedEnabled holds.
        return getItemTitle(getIds().get(index));
    }

    public int getItemLayout(int layoutMode) {
        return R.layout.issue_list_item;
    }

    public IssueActionHandler createActionHandler(int layoutMode, FragmentActivity activity, IssueModel issue,
                                                  IssueOpener issueOpener, IssueActions actions) {
        return new IssueActionHandler(activity, issue, actions);
    }

    /**
     * A highlighted (activated) row shows the selection background.
     */
    public void applyIssueLayout(ConfigurationObserver configuration, View rootView, int layoutMode,
                                 SPViewHolder<?> holder, int listMode) {
        // Every row gets this background, whatever the layout or list mode.
        rootView.setBackgroundResource(R.drawable.issue_row_background);
    }

    public int getPriceMode(ConfigurationObserver configuration) {
        return 0;
    }

    public boolean isPublicationNameAppended(ConfigurationObserver configuration) {
        return false;
    }

    public boolean isIssueDateAppended(ConfigurationObserver configuration) {
        return false;
    }

    public boolean isPublicationNameShownInOverlay(ConfigurationObserver configuration) {
        return true;
    }

    public boolean isDigiContentShown(ConfigurationObserver configuration) {
        return false;
    }

    /**
     * The my-issues dialog offers the digital content of an issue in every template.
     */
    public boolean isDigitalContentEnabled(int template) {
        return true;
    }

    public boolean shouldHidePrice(ConfigurationObserver configuration) {
        return true;
    }

    // Pages of the publication pager: the issue list of one publication, no archive or grid page.

    public boolean selectsFirstPublication(int layoutType) {
        return true;
    }

    public boolean ignoresInitialPublication(int layoutType) {
        return false;
    }

    public boolean showsArchive(int layoutType) {
        return false;
    }

    public boolean showsGrid(int layoutType) {
        return false;
    }
}
