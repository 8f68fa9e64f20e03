/*
 * Binds a list of issues to cover rows in a RecyclerView. Each row shows the issue title, the
 * publication title and a small cover image whose URL the CoverUrlRetriever builds from the issue
 * and publication ids. A tap on a row passes the bound issue to the click callback. The list is
 * held by reference and replaced as a whole through updateIssues, which redraws every row; a null
 * list yields zero rows.
 */
package com.ralsavia.paperlitsp.presentation.view.adapter;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.presentation.view.component.CachedUrlImageView;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.util.CoverUrlRetriever;

import org.jetbrains.annotations.NotNull;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class IssueCoverAdapter extends RecyclerView.Adapter<IssueCoverAdapter.CoverViewHolder> {


    /**
     * Null is allowed: getItemCount reports zero rows for it and onBindViewHolder checks for it
     * before reading.
     */
    private List<? extends IssueModel> issues;
    private final CoverUrlRetriever coverUrlRetriever;
    private final Function1<? super IssueModel, Unit> onIssueClick;

    public IssueCoverAdapter(
            List<? extends IssueModel> issues,
            CoverUrlRetriever coverUrlRetriever,
            Function1<? super IssueModel, Unit> onIssueClick
    ) {
        this.issues = issues;
        this.coverUrlRetriever = coverUrlRetriever;
        this.onIssueClick = onIssueClick;
    }

    @NotNull
    @Override
    public CoverViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView adds the row to the parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_issues_list_element_template_3, parent, false);
        return new CoverViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NotNull CoverViewHolder holder, int position) {
        if (this.issues != null) {
            final IssueModel model = this.issues.get(position);
            if (model != null) {
                // The cover is requested in the "small" size for this issue's ids, so the row
                // image matches the issue being bound.
                final String coverUrl = this.coverUrlRetriever.getIssueCoverUrl(null, -1, model.getIssueId(), model.getPublicationId(), "small");
                holder.getTitleView().setText(model.getTitle());
                holder.getSubtitleView().setText(model.getPublicationTitle());
                holder.getCoverView().setImageURI(Uri.parse(coverUrl));
                // A new listener is set on each bind with a non-null model, so a recycled row
                // reports the issue it now shows, not the one it first displayed.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View it) {
                        onIssueClick.invoke(model);
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        return this.issues != null
                ? this.issues.size()
                : 0;
    }

    public final void updateIssues(@NotNull List<? extends IssueModel> updatedIssuesList) {
        // The list is kept by reference, not copied, and notifyDataSetChanged rebinds every
        // visible row because no per-item change is computed.
        this.issues = updatedIssuesList;
        notifyDataSetChanged();
    }

    /**
     * Looks up the row's views once at creation, so binding a recycled row does not repeat
     * findViewById.
     */
    public static final class CoverViewHolder extends RecyclerView.ViewHolder {
        private final TextView titleView;
        private final TextView subtitleView;
        private final CachedUrlImageView coverView;
        private final ImageView actionButton;

        public CoverViewHolder(@NotNull View view) {
            super(view);

            this.titleView = view.findViewById(R.id.issue_list_element_issue_name);
            this.subtitleView = view.findViewById(R.id.issue_list_element_publication_name);
            this.coverView = view.findViewById(R.id.issue_list_element_cover_image);
            this.actionButton = view.findViewById(R.id.issue_list_action_button);
        }

        public final TextView getTitleView() {
            return this.titleView;
        }

        public final TextView getSubtitleView() {
            return this.subtitleView;
        }

        public final CachedUrlImageView getCoverView() {
            return this.coverView;
        }
    }
}
