/*
 * Handles a deep link by loading the subscription products through SubscriptionsInteractor, then
 * asking PriceLoader for their store prices through the injected BillingSPService, and listing the
 * priced ones in a dialog on the activity. A failure at any stage ends in a message through
 * DeepLinkRouter: a loading error from the interactor, no prices from the loader, or a purchase
 * the billing service refuses.
 */
package deeplink

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import com.ralsavia.android.trottoturf.R
import com.ralsavia.billing.Price
import com.ralsavia.billing.services.BillingSPService
import com.ralsavia.paperlitcore.domain.Product
import com.ralsavia.paperlitcore.domain.error.ContentResponse
import com.ralsavia.paperlitsp.interactors.SubscriptionsInteractor
import com.ralsavia.paperlitsp.internal.utils.Injector
import com.ralsavia.paperlitsp.presentation.pricing.PriceLoader
import java.util.LinkedHashMap

/**
 * Lists the server's subscription products with their store prices; picking one starts a purchase,
 * which the billing service may refuse.
 */
class SubscriptionsAction(private val activity: FragmentActivity) : DeepLinkAction {

    override fun execute() {
        val billingService = Injector.get(BillingSPService::class.java)
        Injector.get(SubscriptionsInteractor::class.java).execute(object : SubscriptionsInteractor.Callback {
            override fun onSubscriptionsLoaded(subscriptions: List<Product>) {
                PriceLoader(billingService, subscriptions, object : PriceLoader.PriceLoadListener {
                    // Products the store gave no price for are dropped, and filtering the server's
                    // list rather than walking the map keeps the server's order: for server order
                    // A, B, C with prices for C and A, the dialog shows A then C.
                    override fun onPricesLoaded(prices: LinkedHashMap<Product, Price>) =
                        showProducts(billingService, subscriptions.filter { prices.containsKey(it) }, prices)

                    override fun onFailure() = DeepLinkRouter.showMessage(activity, activity.getString(R.string.sp_subscriptions_none))
                }).loadPrices()
            }

            // Shows the server's own message when it has one, and otherwise the generic loading
            // error.
            override fun onError(contentResponse: ContentResponse) =
                DeepLinkRouter.showMessage(activity, contentResponse.message ?: activity.getString(R.string.sp_loading_error))
        }, activity)
    }

    /**
     * The products priced by the store, in the server's order.
     */
    private fun showProducts(billingService: BillingSPService, products: List<Product>, prices: Map<Product, Price>) {
        // The prices arrive asynchronously, so the activity may be closing by then, and nothing is
        // shown in that case.
        if (activity.isFinishing) return
        AlertDialog.Builder(activity)
            .setTitle(R.string.sp_subscriptions)
            .setItems(products.map { "${it.title} - ${prices[it]?.formattedPrice}" }.toTypedArray()) { _, which ->
                if (!billingService.startPurchase(activity, products[which].googlePlayId))
                    DeepLinkRouter.showMessage(activity, activity.getString(R.string.sp_purchase_refused))
            }
            .show()
    }
}
