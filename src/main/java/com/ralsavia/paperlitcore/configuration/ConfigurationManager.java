/*
 * Refreshes the app's remote configuration on a background executor and writes the result into a
 * shared SPConfiguration. A check reads the private preferences, forces the auth token for a
 * stored user, loads either the stored project's configuration or the current one, and applies it.
 * It then starts AppSettings loading, whose onLoaded callback posts a bundle comparison back onto
 * the executor to set the config-changed flag. Last, with a stored Firebase URL it registers a
 * receiver for configuration updates and starts the Firebase service; without one it broadcasts
 * that configuration is loaded.
 */
package com.ralsavia.paperlitcore.configuration;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralsavia.paperlitcore.R;
import com.ralsavia.paperlitcore.api.RalsaviaApi;
import com.ralsavia.paperlitcore.callback.ContentRepository;
import com.ralsavia.paperlitcore.domain.JsonFieldRemover;
import com.ralsavia.paperlitcore.settings.AppSettings;
import com.ralsavia.paperlitcore.util.StringUtils;
import com.ralsavia.reader.activity.PPSignInActivity;
import com.ralsavia.reader.domain.executor.ThreadExecutor;
import com.ralsavia.reader.domain.executor.Scheduler;
import com.ralsavia.reader.service.firebase.FirebaseService;
import com.ralsavia.reader.util.ParamsReplacerHelper;
import com.ralsavia.reader.util.log.Logger;

public class ConfigurationManager {

	/**
	 * Shared with the receiver registered for Firebase updates; the background task writes the
	 * project id, local flag, domain configuration and changed flag into it.
	 */
	private SPConfiguration configuration;
	private RalsaviaApi api;
	private ContentRepository projectStore;
	private final ThreadExecutor executor;
	private Scheduler scheduler;
	private ConfigurationObserver observer;

	public ConfigurationManager(SPConfiguration configuration, RalsaviaApi api,
								ContentRepository projectStore, ThreadExecutor executor,
								Scheduler scheduler, ConfigurationObserver configurationObserver) {
		this.configuration = configuration;
		this.api = api;
		this.projectStore = projectStore;
		this.executor = executor;
		this.scheduler = scheduler;
		this.observer = configurationObserver;
	}

	/**
	 * Returns at once: all the work below runs inside the executor task, so callers get no result
	 * here.
	 */
	public void checkForConfigurationUpdates(final Context context) {

		Logger.log("ConfigurationManager - checkForConfigurationUpdates()");
		executor.execute(new Runnable() {

            @Override
            public void run() {
                // The preferences file name is "Ralsavia" with mode 0 (private); every key below
                // comes from this one file.
                SharedPreferences preferences = context.getSharedPreferences("Ralsavia", Context.MODE_PRIVATE);
                // Runs before the configuration request, so that request is made after any stored
                // user's token has been forced.
                registerStoredUser(preferences);
                JsonFieldRemover configurationObject = loadConfiguration(preferences);
                applyConfiguration(configurationObject, preferences, context);
            }
        });
	}

	private void registerStoredUser(SharedPreferences preferences){
		// An empty or missing user id leaves the auth token as it is.
		String storedUserId = preferences.getString(PPSignInActivity.USER_ID_KEY, "");
		if (!StringUtils.isEmpty(storedUserId)) {
			api.forceAuthToken(storedUserId);
		}
	}

	private JsonFieldRemover loadConfiguration(SharedPreferences preferences) {
		JsonFieldRemover configuration;
		// With a stored projectId, pending project-store work is cancelled and the stored ids go
		// into the configuration before that project is loaded.
		if (preferences.contains("projectId")) {
			projectStore.cancel();
			String prjId =
					preferences.getString("projectId", "");
			this.configuration.setProjectId(prjId);
			String bundleId = readBundleId(preferences);
			this.configuration.setLocalFlag(bundleId);

			Logger.log("checkForConfigurationUpdates - projectId"
					+ " found in preferences: prjId=" + prjId
					+ " and bundleId=" + bundleId);
			configuration = api.loadProjectConfiguration(prjId);
		} else {
			Logger.log("checkForConfigurationUpdates - "
					+ "projectId not found in preferences");
			configuration = api.loadCurrentProjectConfiguration();
		}

		return configuration;
	}

	private void refreshBundleState(Context context, SharedPreferences preferences, String newBundleId){
		try {
			// The old id is compared with the new one from AppSettings; an exception from either
			// lookup or isWhitelisted is printed and leaves the changed flag untouched.
			String oldBundleId = resolveBundleId(context, preferences);
			boolean bundleChanged = api.isWhitelisted(newBundleId, oldBundleId);
			this.configuration.setConfigChanged(bundleChanged);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private String resolveBundleId(Context context, SharedPreferences preferences) {
		String oldBundleId;
		// For example, before any remote configuration the old id is the ralsavia_bundle_id string
		// resource, not the stored preference.
		if (configuration.isRemoteConfigured()) {
			oldBundleId = readBundleId(preferences);
		} else {
			oldBundleId = getBundleIdFromResources(context);
		}
		return oldBundleId;
	}

	private String readBundleId(SharedPreferences preferences) {
		return preferences.getString("bundleId", "");
	}

	private String getBundleIdFromResources(Context context) {
		return context.getResources()
				.getString(R.string.ralsavia_bundle_id);
	}

	private void applyConfiguration(JsonFieldRemover configurationObject, SharedPreferences preferences, final Context context) {
		configuration.applyDomainConfiguration(configurationObject);
		startConfigurationSync(context, preferences);
	}

	private void startConfigurationSync(final Context context, final SharedPreferences preferences) {
		AppSettings.getInstance().load(new AppSettings.LoadCallback() {
			private void refresh(Context context, SharedPreferences preferences, String newBundleId){
				refreshBundleState(context, preferences, newBundleId);
			}

			@Override
			public void onLoaded(String newBundleId) {
				// Refresh is posted to the executor rather than run inside onLoaded.
				executor.execute(() -> refresh(context, preferences, newBundleId));
			}

			@Override
			public void onResult(boolean error, String message, String newBundleId) {
				//do nothing
			}
		});

		// A non-empty stored Firebase URL selects the Firebase path; only the other branch sends
		// configurationLoaded from here.
		String firebaseUrl = preferences.getString("FirebaseService.firebaseUrl", "");
		if (!StringUtils.isEmpty(firebaseUrl)) {
			setupFirebase(context, firebaseUrl);
		} else {
			LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("SPApplication.configurationLoaded"));
		}
	}

	private void setupFirebase(Context context, String firebaseUrl) {
		registerUpdateReceiver(context);
		startFirebaseService(context, firebaseUrl);
	}

	private void registerUpdateReceiver(Context context) {
		LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(context);
		// The receiver is handed the same configuration and observer that this manager holds.
		ConfigurationReceiver cr = new ConfigurationReceiver(lbm, configuration, observer);
		lbm.registerReceiver(cr, new IntentFilter("FirebaseService.configurationUpdate"));
	}

	private void startFirebaseService(Context context, String firebaseUrl) {
		Intent intent = new Intent(context, FirebaseService.class);
		// The stored URL goes through ParamsReplacerHelper.replaceParams before parsing and
		// becomes the service's intent data.
		intent.setData(Uri.parse(ParamsReplacerHelper.replaceParams(firebaseUrl)));
		context.startService(intent);
	}

	/**
	 * Delegates to the shared configuration, so it reflects whatever state the background task has
	 * written so far.
	 */
	public boolean isConfigured(){
		return this.configuration.isRemoteConfigured();
	}
}
