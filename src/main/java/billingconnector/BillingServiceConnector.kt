package billingconnector

import android.content.Context
import com.ralsavia.billing.services.BillingSPService
import com.ralsavia.paperlitsp.internal.utils.Injector

/**
 * Hands a screen the app's billing service once it is connected.
 */
class BillingServiceConnector(private val context: Context) {

    interface BillingServiceCallback {
        fun onServiceConnected(billingService: BillingSPService)
    }

    fun connect(callback: BillingServiceCallback) {
        // The callback runs at once on the caller's thread, and not at all when Injector.get
        // returns null.
        Injector.get(BillingSPService::class.java)?.let { callback.onServiceConnected(it) }
    }
}
