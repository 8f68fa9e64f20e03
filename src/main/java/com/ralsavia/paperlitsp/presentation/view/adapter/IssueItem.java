/*
 * Wraps an IssueModel as a list entry by storing it in the inherited item field.
 */
package com.ralsavia.paperlitsp.presentation.view.adapter;

import com.ralsavia.reader.adapter.item.ListItem;
import com.ralsavia.reader.model.IssueModel;

public class IssueItem extends ListItem<IssueModel> {

    public IssueItem(IssueModel issue) {
        item = issue;
    }

}
