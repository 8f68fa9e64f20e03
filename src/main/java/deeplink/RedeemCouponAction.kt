/*
 * Shows a dialog asking for a coupon code and, when the user confirms, redeems the code. execute
 * builds the dialog, and its positive button calls redeem. redeem calls the server and the billing
 * service on the ThreadExecutor, then posts the resulting message through the Scheduler to
 * DeepLinkRouter.showMessage.
 */
package deeplink

import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import com.ralsavia.android.trottoturf.R
import com.ralsavia.billing.services.BillingSPService
import com.ralsavia.paperlitcore.api.RalsaviaApi
import com.ralsavia.paperlitsp.internal.utils.Injector
import com.ralsavia.reader.domain.executor.ThreadExecutor
import com.ralsavia.reader.domain.executor.Scheduler

/**
 * Asks for a coupon code and sends it to the server; what it grants joins the purchase state, and
 * the server's answer (or its refusal) is shown.
 */
class RedeemCouponAction(private val activity: FragmentActivity) : DeepLinkAction {

    override fun execute() {
        val codeEditText = EditText(activity).apply { setHint(R.string.sp_coupon_code) }
        AlertDialog.Builder(activity)
            .setTitle(R.string.sp_redeem_coupon)
            .setView(codeEditText)
            .setPositiveButton(R.string.sp_redeem) { _, _ -> redeem(codeEditText.text.toString().trim()) }
            .setNegativeButton(R.string.sp_go_back_to_app, null)
            .show()
    }

    fun redeem(couponCode: String) {
        val billingService = Injector.get(BillingSPService::class.java)
        val api = Injector.get(RalsaviaApi::class.java)
        Injector.get(ThreadExecutor::class.java).execute {
            val message = try {
                // The coupon goes through restorePurchases, and the returned transactions are
                // added to the billing service before success is reported, so a failure in either
                // call skips the success text.
                billingService.addTransactions(activity, api.restorePurchases(activity, couponCode).transactions)
                activity.getString(R.string.sp_coupon_reedem_success)
            } catch (e: Exception) {
                // A failure's own message is shown; sp_loading_error covers exceptions that carry
                // none.
                e.message ?: activity.getString(R.string.sp_loading_error)
            }
            Injector.get(Scheduler::class.java).post { DeepLinkRouter.showMessage(activity, message) }
        }
    }
}
