package presenters

import com.ralsavia.android.trottoturf.R

/**
 * Icons of the configured menu entries, by their path (tag).
 */
class TabBarMenuPresenter {

    /**
     * An unknown or null path gives 0, which is no drawable resource id.
     */
    fun iconForPath(path: String?): Int = when (path) {
        "archive", "subscriptions" -> R.drawable.ic_newsstand
        "coupon" -> R.drawable.ic_coupon
        "restore" -> R.drawable.ic_restore_purchases
        else -> 0
    }
}
