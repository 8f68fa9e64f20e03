/*
 * Opens an issue's preview when tapped. The constructor injects the IssueOpener, setActivity
 * supplies the activity the preview opens from, and bind shows the button and sets the tap.
 */
package com.ralsavia.paperlitsp.presentation.view.component;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentActivity;

import com.ralsavia.paperlitsp.internal.utils.Injector;
import com.ralsavia.reader.handler.IssueOpener;
import com.ralsavia.reader.model.IssueModel;

/**
 * Shown on an issue that has a preview; a tap opens the preview.
 */
public class PreviewButton extends AppCompatTextView {

    public IssueOpener reader;
    private FragmentActivity activity;

    public PreviewButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Injecting in the constructor gives buttons inflated from XML their reader without any
        // call from the row.
        Injector.inject(this);
    }

    public void setActivity(FragmentActivity activity) {
        this.activity = activity;
    }

    public void bind(IssueModel issue) {
        setVisibility(VISIBLE);
        // activity is read at tap time, so setActivity may come before or after bind as long as it
        // comes before the tap.
        setOnClickListener(view -> reader.openPreview(issue, activity));
    }
}
