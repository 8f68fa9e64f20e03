/*
 * Shows a paginated list of issues in a RecyclerView and applies state changes to it: archiving,
 * purchase refresh, removal and search highlighting. RecyclerView callbacks are forwarded to a
 * LoadMoreAdapterWrapper, which calls back into this class as its ItemDataSource to create and
 * bind issue rows. While more pages load, that wrapper appends a null entry to the issue list as a
 * placeholder. Each created IssueViewHolder is also kept in viewHolders, so the search highlight
 * can be reapplied to rows already on screen and all holders can be released together.
 */
package com.ralsavia.paperlitsp.presentation.view.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ralsavia.billing.services.BillingService;
import com.ralsavia.paperlitcore.configuration.SPConfiguration;
import com.ralsavia.paperlitcore.configuration.ConfigurationObserver;
import com.ralsavia.paperlitcore.domain.PurchasedTransactionList;
import com.ralsavia.paperlitcore.util.StringUtils;
import com.ralsavia.paperlitsp.domain.IssueRefreshPurchasesUseCase;
import com.ralsavia.paperlitsp.domain.IssueStatusUpdater;
import com.ralsavia.paperlitsp.presentation.presenter.IssueActions;
import com.ralsavia.paperlitsp.presentation.presenter.IssuePresenter;
import com.ralsavia.paperlitsp.presentation.view.LayoutHelper;
import com.ralsavia.paperlitsp.presentation.view.component.recyclerviewpager.RecyclerPagerAdapter;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.model.issue.IssueType;
import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.handler.IssueOpener;
import com.ralsavia.reader.ui.issue.action.IssueActionHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for a paginated list of issues on which actions can be performed
 */
public class IssueListAdapter extends RecyclerView.Adapter implements IssueAdapter, ItemDataSource {

    /**
     * Holds the last search as "firstTerm/secondTerm"; a row is highlighted when its
     * "issueId/publicationId" equals it. Null until applySearchTerms runs.
     */
    private String searchQuery;
    private final LayoutHelper layoutHelper;
    /**
     * May contain null entries; each is a loading placeholder row added by addLoadingPlaceholder.
     */
    private List<IssueModel> issues = new ArrayList<>();
    private FragmentActivity activity;
    private IssueOpener issueOpener;
    private final boolean showLocked;
    private IssueActions issueActions;
    private ConfigurationObserver configurationObserver;
    private int layoutMode;
    private final SPConfiguration configuration;
    private final IssueStatusUpdater storage;
    /**
     * Every holder created by createItemViewHolder, including ones RecyclerView later recycles;
     * emptied only by releaseViewHolders.
     */
    private List<IssueViewHolder> viewHolders = new ArrayList<>();
    private ItemViewDelegate paginator;
    private RecyclerView recyclerView;
    private BillingService billingService;

    public IssueListAdapter(FragmentActivity activity, boolean showLocked, SPConfiguration configuration, IssuePresenter issueActions, RecyclerView recyclerView, ConfigurationObserver configurationObserver, int layoutMode, LayoutHelper layoutHelper, IssueOpener issueOpener, BillingService billingService) {
        this.recyclerView = recyclerView;
        this.layoutHelper = layoutHelper;
        this.activity = activity;
        this.configuration = configuration;
        this.configurationObserver = configurationObserver;
        this.layoutMode = layoutMode;
        this.issueActions = issueActions;
        this.issueOpener = issueOpener;
        this.billingService = billingService;
        this.showLocked = showLocked;
        this.storage = IssueStatusUpdater.getInstance();
        // The wrapper attaches its scroll listener to recyclerView while it is constructed, and it
        // receives this adapter both as its data source and as the adapter it notifies.
        this.paginator = new LoadMoreAdapterWrapper(activity.getApplicationContext(), recyclerView, this,  this);
    }

    @Override
    public void updateIssues(List<IssueModel> data) {
        setIssues(data);
    }

    @Override
    public void setIssues(List<IssueModel> data) {
        issues = data;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return this.paginator.getItemViewType(position);
    }

    @Override
    public void releaseViewHolders() {
        for (IssueViewHolder viewHolder : viewHolders) {
            viewHolder.release();
        }
        // After clearing, applySearchTerms has no rows to update until new holders are created.
        viewHolders.clear();
    }

    @Override
    public void applySearchTerms(String firstTerm, String secondTerm) {
        // Example: applySearchTerms("42", "daily") stores "42/daily", which highlights a row whose
        // issue id is 42 and whose publication id is daily.
        this.searchQuery = firstTerm+"/"+secondTerm;
        for (int i =0; i<this.viewHolders.size(); i++){
            IssueViewHolder holder = this.viewHolders.get(i);
            // The tag is set in bindItemViewHolder; a holder that was never bound has no tag and
            // is skipped.
            IssueModel model = (IssueModel) holder.itemView.getTag();
            if (model != null) {
                holder.setHighlighted(StringUtils.areEqual(model.getIssueId() + "/" + model.getPublicationId(), this.searchQuery));
            }
        }
    }

    @Override
    public void markArchived(String publicationName, String issueName) {
        if (this.issues == null) {
            return;
        }
        for (int i = 0; i < this.issues.size(); i++) {
            IssueModel issue = this.issues.get(i);
            // Both ids must be non-null and equal to the given names; every matching entry is
            // changed, not only the first.
            if (
                issue != null
                && issue.getPublicationId() != null
                && StringUtils.areEqual(issue.getPublicationId(), publicationName)
                && issue.getIssueId() != null
                && StringUtils.areEqual(issue.getIssueId(), issueName)
            ) {
                // The model is changed in place, so anything else holding the same instance sees
                // the new type.
                issue.setType(IssueType.ARCHIVED);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    @Deprecated
    public void refreshPurchased(List<PPIssue> purchases) {
        // Only archived issues with no matching purchase are passed to the use case, together with
        // the whole list and the billing service's purchased transactions.
        List<IssueModel> unpurchasedIssues = findUnpurchased(purchases);
        IssueRefreshPurchasesUseCase usecase = new IssueRefreshPurchasesUseCase(this.configuration, new PurchasedTransactionList(this.billingService.getPurchasedTransactions()));
        usecase.execute(this.issues, unpurchasedIssues);
        notifyDataSetChanged();
    }

    /**
     * Returns the archived issues that none of the given purchases matches
     */
    private List<IssueModel> findUnpurchased(List<PPIssue> purchases) {
        List<IssueModel> unpurchased = new ArrayList<>();
        // Null placeholder entries fail the null check below and are skipped.
        for (IssueModel model : this.issues) {
            // Only archived issues are checked.
            if (model != null && IssueType.ARCHIVED.equals(model.getIssueType())){
                boolean found = false;
                for (PPIssue issue : purchases) {
                    // Null purchases are skipped, and the first match ends the search for this
                    // model.
                    if (issue != null && model.matches(issue)) {
                        found = true;
                        break;
                    }
                }
                if (!found){
                    unpurchased.add(model);
                }
            }
        }
        return unpurchased;
    }

    @Override
    public void setLoadMoreListener(LoadMoreListener listener) {
        this.paginator.setLoadMoreListener(listener);
    }

    @Override
    public void showLoadingIndicator() {
        this.paginator.showLoadingIndicator();
    }

    @Override
    public void hideLoadingIndicator() {
        this.paginator.hideLoadingIndicator();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for a loading placeholder; the wrapper maps null to the progress view type.
        return this.issues.get(position);
    }

    @Override
    public RecyclerPagerAdapter.PageHolder createHeaderHolder(LayoutInflater inflater, ViewGroup parent) {
        // No header row is provided.
        return null;
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        // The row layout depends on the layout mode, so every row of this adapter uses the same
        // layout.
        View view = inflater.inflate(this.layoutHelper.getItemLayout(layoutMode), parent, false);
        IssueViewHolder viewHolder = new IssueViewHolder(this.configurationObserver, this.layoutMode, view, this.layoutHelper);
        // Recorded so that search highlighting and releaseViewHolders can reach this holder later.
        this.viewHolders.add(viewHolder);
        return viewHolder;
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        IssueViewHolder issueViewHolder = ((IssueViewHolder) holder);
        // The wrapper forwards only non-progress holders here; rows of non-null items get those
        // types, so the issue should not be a placeholder.
        IssueModel issue = this.issues.get(position);
        IssueItem issueItem = new IssueItem(issue);
        IssueActionHandler actions = this.layoutHelper.createActionHandler(this.layoutMode, this.activity, issue, this.issueOpener, this.issueActions);
        issueViewHolder.bind(issueItem, position, this.showLocked, null, actions, this.activity);
        // The tag lets applySearchTerms find the model a holder shows without knowing its
        // position.
        issueViewHolder.itemView.setTag(issue);
        // Evaluated on every bind, because a recycled holder may still carry the highlight of the
        // issue it showed before.
        issueViewHolder.setHighlighted(StringUtils.areEqual(issue.getIssueId() + "/" + issue.getPublicationId(), this.searchQuery));
    }

    @Override
    public void addLoadingPlaceholder() {
        // Appends a null entry; the list must accept additions, and the wrapper records the new
        // last index as the placeholder position.
        this.issues.add(null);
    }

    @Override
    public void removePlaceholder(int position) {
        // Removes the entry only if that slot still holds a placeholder, so a real issue now at
        // that index is kept.
        if (this.issues.get(position) == null) {
            this.issues.remove(position);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return this.paginator.createViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        this.paginator.bindViewHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        // Placeholder entries count as rows.
        return issues == null ? 0 : issues.size();
    }

    @Override
    public void removeIssues(List<IssueModel> removed) {
        // Removes each given model by equals, then redraws every row.
        this.issues.removeAll(removed);
        notifyDataSetChanged();
    }

    /**
     * The selected issue is highlighted as a search match on "issueId/publicationId".
     */
    @Override
    public void markSelected(String publicationId, String issueId) {
        // The arguments go in as issueId then publicationId, the reverse of this method's
        // parameters.
        applySearchTerms(issueId, publicationId);
    }

    /**
     * Drops the loading row and every issue.
     */
    @Override
    public void clear() {
        // The placeholder is removed while the old list is still in place, and the call also
        // resets the wrapper's loading flag so scrolling can request pages again.
        hideLoadingIndicator();
        setIssues(new ArrayList<>());
    }

    @Override
    public void updateIssue(String issueId, String publicationId) {
        // Each matching row gets its own notification, so only those rows rebind; duplicate
        // entries are each notified.
        for (int i = 0; i < this.issues.size(); i++) {
            IssueModel issue = this.issues.get(i);
            if (issue != null && StringUtils.areEqual(issue.getIssueId(), issueId)
                    && StringUtils.areEqual(issue.getPublicationId(), publicationId)) {
                notifyItemChanged(i);
            }
        }
    }
}
