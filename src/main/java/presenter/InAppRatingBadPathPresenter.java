/*
 * Handles the feedback dialog shown after a negative in-app rating. attachView must hand it the
 * dialog before submitFeedback runs, because an empty text is reported back to that dialog. Any
 * other text is posted through RalsaviaApi on the given Executor, with the signed-in account's
 * email and name. The call returns before the send finishes, and a failed send is only logged.
 * Skipping records the dismissal in SPConfiguration.
 */
package presenter;

import com.ralsavia.paperlitcore.api.ApiException;
import com.ralsavia.paperlitcore.api.RalsaviaApi;
import com.ralsavia.paperlitcore.configuration.SPConfiguration;
import com.ralsavia.paperlitcore.domain.AppAccountList;
import com.ralsavia.paperlitcore.domain.SsoUser;
import com.ralsavia.paperlitcore.util.StringUtils;
import com.ralsavia.paperlitsp.presentation.view.fragment.inapprating.InAppRatingBadPathDialog;
import com.ralsavia.reader.util.log.Logger;

import java.io.IOException;
import java.util.concurrent.Executor;

/**
 * Sends the feedback written after a negative rating to the server, or records that the user
 * skipped it.
 */
public class InAppRatingBadPathPresenter {

    private static final String FEEDBACK_SUBJECT = "In-app rating feedback";

    private final RalsaviaApi api;
    private final AppAccountList accounts;
    private final SPConfiguration configuration;
    private final Executor executor;
    private InAppRatingBadPathDialog view;

    public InAppRatingBadPathPresenter(RalsaviaApi api, AppAccountList accounts, SPConfiguration configuration, Executor executor) {
        this.api = api;
        this.accounts = accounts;
        this.configuration = configuration;
        this.executor = executor;
    }

    public void attachView(InAppRatingBadPathDialog view) {
        this.view = view;
    }

    /**
     * An empty text is refused with the view's error; any other is sent, from the current
     * account, on the background executor.
     */
    public boolean submitFeedback(String feedback) {
        if (StringUtils.isEmpty(feedback)) {
            view.showEditTextError();
            return false;
        }
        // The account is read on the calling thread, before the task is queued, so the send uses
        // the account that was current when the text was submitted.
        final SsoUser user = accounts.getAppAccount();
        executor.execute(() -> {
            try {
                api.sendFeedback(user.getEmail(), user.getName(), FEEDBACK_SUBJECT, feedback, false);
            } catch (IOException | ApiException e) {
                Logger.error("Sending the rating feedback failed: " + e.getMessage());
            }
        });
        // True means only that the text was accepted and queued, not that the server received it.
        return true;
    }

    public void onSkipped() {
        configuration.onRatingDismissed();
    }
}
