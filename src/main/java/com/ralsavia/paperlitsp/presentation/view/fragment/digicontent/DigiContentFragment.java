package com.ralsavia.paperlitsp.presentation.view.fragment.digicontent;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import androidx.fragment.app.DialogFragment;

import com.ralsavia.paperlitsp.presentation.digicontent.DigiContentPresenter;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.model.issue.digicontent.DigiContentItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists the digital content of an issue, read from the issue's metadata file. The list stays empty
 * until the presenter hands it the items.
 */
public class DigiContentFragment extends DialogFragment {

    /**
     * The adapter reads this list directly, so it is changed in place and never replaced.
     */
    private final List<Map<String, String>> rows = new ArrayList<>();
    private IssueModel issue;
    /**
     * Null until onCreateView; setDigiContentList must not be called before then.
     */
    private SimpleAdapter adapter;

    public void setIssue(IssueModel issue) {
        this.issue = issue;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = new ListView(requireContext());
        adapter = new SimpleAdapter(requireContext(), rows, android.R.layout.simple_list_item_2,
                new String[]{"title", "description"}, new int[]{android.R.id.text1, android.R.id.text2});
        list.setAdapter(adapter);
        // The issue is not kept across a re-creation, so a restored dialog shows an empty list.
        if (issue != null) {
            // A new presenter is made on each view creation, and it hands the items back through
            // setDigiContentList.
            DigiContentPresenter presenter = new DigiContentPresenter();
            presenter.setFragment(this);
            presenter.loadDigiContent(issue);
        }
        return list;
    }

    public void setDigiContentList(List<DigiContentItem> digiContentList) {
        // Each call replaces the rows. The keys must match the from-array given to the adapter in
        // onCreateView.
        rows.clear();
        for (DigiContentItem item : digiContentList) {
            Map<String, String> row = new HashMap<>();
            row.put("title", item.getTitle());
            row.put("description", item.getDescription());
            rows.add(row);
        }
        adapter.notifyDataSetChanged();
    }
}
