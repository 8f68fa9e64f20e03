package presenters

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.fragment.app.DialogFragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.ralsavia.paperlitcore.api.RalsaviaApi
import com.ralsavia.paperlitcore.configuration.SPConfiguration
import com.ralsavia.paperlitcore.domain.AppAccountList
import com.ralsavia.paperlitsp.presentation.sso.SSOLoginPresenter
import com.ralsavia.reader.domain.executor.ThreadExecutor
import com.ralsavia.reader.domain.executor.Scheduler
import com.ralsavia.reader.util.log.Logger

/**
 * Signs the app account out, or deletes it, for the account menu's confirmation dialogs.
 */
class MenuAccountPresenter(
    private val context: Context,
    private val api: RalsaviaApi,
    private val appAccountList: AppAccountList,
    private val configuration: SPConfiguration,
    private val localBroadcastManager: LocalBroadcastManager,
    private val threadExecutor: ThreadExecutor,
    private val postExecutionThread: Scheduler
) {

    /**
     * Tells the server the account leaves this device, then empties the stored account whatever
     * the server answered; the dialog closes and the screens hear of the account change.
     */
    fun logout(dialog: DialogFragment) {
        // The whole sign-out runs on the thread executor. Only the dismissal and the broadcast go
        // back through postExecutionThread.
        threadExecutor.execute {
            api.appAccountLogout(context, object : RalsaviaApi.ResultListener {
                // The server's answer is not used, because the stored account is reset below
                // either way.
                override fun onResult(appAccountList: AppAccountList) {}

                override fun onError(error: String) {
                    Logger.warn("MenuAccountPresenter - logout answered: $error")
                }
            })
            // This runs once the logout call returns, whatever its listener was told, so a failed
            // logout still signs this device out.
            appAccountList.resetToDefault()
            postExecutionThread.post {
                // The answer may arrive after the activity saved its state, when a plain dismiss
                // would throw.
                dialog.dismissAllowingStateLoss()
                localBroadcastManager.sendBroadcast(Intent(SSOLoginPresenter.ACCOUNT_CHANGE))
            }
        }
    }

    /**
     * The account is deleted on the configured account page, which opens; this device is signed
     * out.
     */
    fun deleteAccount(dialog: DialogFragment) {
        // The page is started while the dialog is still attached. Logout dismisses the dialog only
        // later.
        dialog.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(configuration.deleteAccountUrl)))
        logout(dialog)
    }
}
