/*
 * On a new-issue broadcast, takes the publication of the provider's first listed issue and has the
 * API reload and store that publication's issues on a background thread. Nothing is redrawn here.
 */
package com.ralsavia.paperlitsp.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralsavia.paperlitcore.api.ApiException;
import com.ralsavia.paperlitcore.api.RalsaviaApi;
import com.ralsavia.reader.domain.executor.ThreadExecutor;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.util.log.Logger;

import java.io.IOException;
import java.util.List;

/**
 * A new issue arrived: the server's first page of the listed publication is loaded afresh, so the
 * next load of the list has it.
 */
public class NewIssueReceiver extends BroadcastReceiver {

    private final IssueListProvider provider;
    private final RalsaviaApi api;
    private final ThreadExecutor threadExecutor;

    public NewIssueReceiver(IssueListProvider provider, RalsaviaApi api, ThreadExecutor threadExecutor) {
        this.provider = provider;
        this.api = api;
        this.threadExecutor = threadExecutor;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        List<IssueModel> issues = provider.getIssues();
        // With an empty list there is no publication id to take, so the broadcast is dropped.
        if (issues.isEmpty()) {
            return;
        }
        String publicationId = issues.get(0).getPublicationId();
        // The network call runs on the executor, off the thread that delivers the broadcast. Its
        // IO and API failures are only logged.
        threadExecutor.execute(() -> {
            try {
                api.loadAndStoreIssues(publicationId);
            } catch (IOException | ApiException e) {
                Logger.debug("New issue list not loaded: " + e.getMessage());
            }
        });
    }
}
