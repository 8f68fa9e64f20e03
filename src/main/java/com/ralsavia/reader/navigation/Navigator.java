package com.ralsavia.reader.navigation;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.ralsavia.paperlitcore.callback.ContentRepository;
import com.ralsavia.paperlitcore.configuration.SPConfiguration;
import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.presentation.view.fragment.SearchFragment;
import com.ralsavia.paperlitsp.internal.utils.Injector;
import com.ralsavia.paperlitsp.presentation.sso.SSOLoginPresenter;
import com.ralsavia.reader.view.onboarding.OnboardingDialogFragment;

import kotlin.Unit;

/**
 * Opens the app's screens (onboarding, no connection, search, login, issue info) and refreshes the
 * issues shown in them.
 */
public class Navigator {

    private final ContentRepository repository;
    private final SPConfiguration configuration;

    public Navigator(ContentRepository repository, SPConfiguration configuration) {
        this.repository = repository;
        this.configuration = configuration;
    }

    public void openOnboarding(FragmentActivity activity) {
        new OnboardingDialogFragment(OnboardingDialogFragment.getDefaultSlides(), () -> {
            configuration.setOnboardingShown(true);
            return Unit.INSTANCE;
        }).show(activity.getSupportFragmentManager(), "CoverLoader.onboarding");
    }

    /**
     * The no-connection screen stays until the app restarts once it is back online.
     */
    public void openNoConnection(Activity activity) {
        new AlertDialog.Builder(activity)
                .setMessage(R.string.sp_no_connection)
                .setCancelable(false)
                .show();
    }

    public void openSearch(Activity activity) {
        new SearchFragment().show(((FragmentActivity) activity).getSupportFragmentManager(), "CoverLoader.search");
    }

    /**
     * The contact page is the support page of the configuration.
     */
    public void openContactUs(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(configuration.getPrivacyPolicyRawUrl())));
    }

    public void openLogin(FragmentActivity activity) {
        Injector.get(SSOLoginPresenter.class).openLogin(activity);
    }

    public void openIssueInfo(Activity activity, String title) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /**
     * Drops the loaded issue pages, so each list loads its issues from the server again.
     */
    public void refreshIssues() {
        repository.refresh();
    }
}
