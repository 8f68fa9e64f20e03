package deeplink

import androidx.fragment.app.FragmentActivity
import com.ralsavia.android.trottoturf.R
import com.ralsavia.billing.services.BillingSPService
import com.ralsavia.paperlitcore.api.RalsaviaApi
import com.ralsavia.paperlitsp.internal.utils.Injector
import com.ralsavia.reader.domain.executor.ThreadExecutor
import com.ralsavia.reader.domain.executor.Scheduler
import org.json.JSONArray
import org.json.JSONObject

/**
 * Asks the server for the purchases of this device and account, sending the store purchases the
 * billing service holds, and adds what it finds to the purchase state; the user is told the result.
 */
class RestorePurchasesAction(private val activity: FragmentActivity) : DeepLinkAction {

    override fun execute() {
        val billingService = Injector.get(BillingSPService::class.java)
        val api = Injector.get(RalsaviaApi::class.java)
        Injector.get(ThreadExecutor::class.java).execute {
            val message = try {
                // Only the store transaction ids are sent, as a JSON array under "transactions".
                // With no purchases, an empty array is still sent.
                val storeTransactions = JSONArray(billingService.purchasedTransactions.map { it.storeTransactionId })
                val restored = api.fetchPurchasesFromJson(JSONObject().put("transactions", storeTransactions), 0).transactions
                billingService.addTransactions(activity, restored)
                // An empty answer gets its own text. Otherwise the number of transactions restored
                // fills the done text.
                if (restored.isEmpty()) activity.getString(R.string.sp_restore_purchases_none)
                else activity.getString(R.string.sp_restore_purchases_done, restored.size)
            } catch (e: Exception) {
                // A failure shows the exception's message, or the generic loading error when that
                // message is null.
                e.message ?: activity.getString(R.string.sp_loading_error)
            }
            Injector.get(Scheduler::class.java).post { DeepLinkRouter.showMessage(activity, message) }
        }
    }
}
