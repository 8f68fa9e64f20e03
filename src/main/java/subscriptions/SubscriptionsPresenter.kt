/*
 * Fills the account menu's subscriptions section. setBillingService stores the connected billing
 * service and starts SubscriptionsInteractor with this object as its callback.
 * onSubscriptionsLoaded then matches the products against the service's purchased transactions
 * through PurchaseResolver and adds one row for each resolved transaction. attachView should come
 * before that answer arrives, and destroy clears both references so that later callbacks return
 * early.
 */
package subscriptions

import android.content.Context
import com.ralsavia.android.trottoturf.R
import com.ralsavia.billing.services.BillingSPService
import com.ralsavia.paperlitcore.configuration.SPConfiguration
import com.ralsavia.paperlitcore.domain.Product
import com.ralsavia.paperlitcore.domain.PurchasedTransaction
import com.ralsavia.paperlitcore.domain.error.ContentResponse
import com.ralsavia.paperlitsp.interactors.SubscriptionsInteractor
import com.ralsavia.paperlitsp.presentation.pricing.PurchaseResolver
import views.MenuAccountView
import java.text.DateFormat
import java.util.Calendar

/**
 * Lists on the account menu the subscriptions the billing service's purchases keep active, with
 * their expiry unless the configuration hides it.
 */
class SubscriptionsPresenter(
    private val context: Context,
    private val interactor: SubscriptionsInteractor,
    private val configuration: SPConfiguration
) : SubscriptionsInteractor.Callback {

    private var view: MenuAccountView? = null
    private var billingService: BillingSPService? = null

    fun attachView(view: MenuAccountView) {
        this.view = view
    }

    /**
     * The subscription products are loaded once billing is connected.
     */
    fun setBillingService(billingService: BillingSPService) {
        this.billingService = billingService
        interactor.execute(this, context)
    }

    override fun onSubscriptionsLoaded(subscriptions: List<Product>) {
        // Either reference is null if destroy has run or no view was attached, and the answer is
        // then dropped.
        val view = view ?: return
        val billingService = billingService ?: return
        val active = PurchaseResolver(subscriptions, billingService.purchasedTransactions).purchasedTransactions
        // Rows are cleared first so that a repeated load does not add them twice.
        view.clearSubscriptionsLayout()
        for (transaction in active) {
            val expiry = if (configuration.isSubscriptionsExpirationHidden) null
            else context.getString(R.string.sp_subscription_expires, DateFormat.getDateInstance().format(expiryOf(transaction)))
            view.addActiveSubscription(transaction.subscription.title, expiry)
        }
        if (active.isEmpty()) view.hideSubscriptionsLayout() else view.showSubscriptionsLayout()
    }

    /**
     * The expiry is the purchase time plus the subscription's duration in days: a purchase on day
     * 10 of a 30-day subscription expires on day 40, and Calendar rolls the date into the next
     * month or year as needed.
     */
    private fun expiryOf(transaction: PurchasedTransaction) = Calendar.getInstance().apply {
        time = transaction.dateTime
        add(Calendar.DAY_OF_YEAR, transaction.subscription.durationInDays)
    }.time

    override fun onError(contentResponse: ContentResponse) {
        view?.hideSubscriptionsLayout()
    }

    /**
     * Drops the view and the billing service, so a late answer is not shown.
     */
    fun destroy() {
        view = null
        billingService = null
    }
}
