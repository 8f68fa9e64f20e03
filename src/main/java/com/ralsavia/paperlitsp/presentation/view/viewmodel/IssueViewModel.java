package com.ralsavia.paperlitsp.presentation.view.viewmodel;

import androidx.lifecycle.ViewModel;

import com.ralsavia.reader.model.IssueModel;

/**
 * Keeps the selected issue of an issue list across the recreation of its fragment.
 */
public class IssueViewModel extends ViewModel {

    /**
     * Null until setSelection is called.
     */
    private IssueModel selection;

    public IssueModel getSelection() {
        return selection;
    }

    public void setSelection(IssueModel selection) {
        this.selection = selection;
    }
}
