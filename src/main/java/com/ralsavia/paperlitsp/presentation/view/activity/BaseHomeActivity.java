package com.ralsavia.paperlitsp.presentation.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralsavia.paperlitcore.configuration.SPConfiguration;
import com.ralsavia.paperlitsp.model.PublicationModel;
import com.ralsavia.paperlitsp.presentation.view.adapter.HomePagerAdapter;

/**
 * Base of the home screen: after onCreate it restores the state, builds the home
 * (onPostCreateHome) and reports it ready; the first home of the process also reports the first
 * startup as completed.
 */
public abstract class BaseHomeActivity extends AppCompatActivity implements HomeCallback {

    /**
     * Static, so it lasts for the process: a recreated or second home does not report the first
     * startup again.
     */
    private static boolean firstStartupCompleted;

    protected SPConfiguration appConfiguration;
    protected ProgressHelper progressHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        progressHelper = new ProgressHelper(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Restores only on recreation, and before onPostCreateHome, so the home is built from the
        // restored state.
        if (savedInstanceState != null)
            onRestoreState(savedInstanceState);
        onPostCreateHome(savedInstanceState);
        onHomeReady();
        if (!firstStartupCompleted) {
            firstStartupCompleted = true;
            onFirstStartupCompleted();
        }
    }

    protected void onRestoreState(Bundle savedInstanceState) {
    }

    protected void onPostCreateHome(Bundle savedInstanceState) {
    }

    @Override
    public void onHomeReady() {
    }

    /**
     * Swipes that start on the given strip are swallowed instead of reaching the pages under it.
     */
    protected void configureSwipeArea(View ignoreArea) {
        // Returning true consumes every touch on the strip, taps included.
        if (ignoreArea != null)
            ignoreArea.setOnTouchListener((view, event) -> true);
    }

    protected Fragment findFragmentByTag(String tag) {
        return getSupportFragmentManager().findFragmentByTag(tag);
    }

    public void goBack() {
        onBackPressed();
    }

    /**
     * Remembers the chosen publication and tells the home's listeners about it.
     */
    public void setSelectedPublicationId(String publicationId) {
        HomePagerAdapter pagerAdapter = getPagerAdapter();
        PublicationModel model = pagerAdapter != null ? pagerAdapter.findPublication(publicationId) : null;
        // With no adapter or an unknown id, nothing is saved or broadcast.
        if (model == null)
            return;
        saveSelectedPublication(model);
        // Receivers must match this action string and the "publicationModel" extra key exactly.
        Intent intent = new Intent("PublicationSelectionFragment.publicationSelectedAction");
        intent.putExtra("publicationModel", model);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    public abstract HomePagerAdapter getPagerAdapter();

    public abstract void saveSelectedPublication(PublicationModel model);
}
