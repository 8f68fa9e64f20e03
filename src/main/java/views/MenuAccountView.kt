/*
 * Declares what a presenter can do to the account menu screen: loading and error states, a product
 * row with its price and click listener, and the list of active subscriptions, which is cleared,
 * filled, and shown or hidden.
 */
package views

import android.view.View
import com.ralsavia.billing.Price
import com.ralsavia.paperlitcore.domain.Product

/**
 * The account menu as its subscriptions presenter sees it.
 */
interface MenuAccountView {
    fun showLoading()
    fun hideLoading()
    fun isLoadingVisible(): Boolean
    fun showError(message: String?)
    fun hideError()
    fun clearError()
    fun showProduct(productItem: Product?, price: Price?, listener: View.OnClickListener?)
    fun setVisibility(visibility: Int)
    fun show()
    fun showEmptyState()
    fun showSubscriptionsLayout()
    fun hideSubscriptionsLayout()
    fun clearSubscriptionsLayout()
    fun addActiveSubscription(label: String?, expirationDate: String?)
}
