package deeplink

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.fragment.app.FragmentActivity
import com.ralsavia.paperlitsp.internal.utils.Injector
import providers.PPDialogProvider
import java.net.URI

/**
 * Resolves a menu URL into its action: the app's own links (ralsavia://restore-purchases,
 * ralsavia://openredeemcoupon, ralsavia://opensubscriptions) and web or mail links, which open
 * outside the app. Other links resolve to nothing.
 */
class DeepLinkRouter private constructor(private val activity: FragmentActivity, private val uri: URI) {

    fun resolveAction(): DeepLinkAction? = when (uri.scheme) {
        "ralsavia" -> when (uri.host) {
            "restore-purchases" -> RestorePurchasesAction(activity)
            "openredeemcoupon" -> RedeemCouponAction(activity)
            "opensubscriptions" -> SubscriptionsAction(activity)
            else -> null
        }
        "http", "https", "mailto" -> object : DeepLinkAction {
            override fun execute() {
                // With no app able to open the link, startActivity throws
                // ActivityNotFoundException to the caller.
                activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(uri.toString())))
            }
        }
        else -> null
    }

    companion object {
        /**
         * Null without an activity or a URL; a malformed URL throws URISyntaxException.
         */
        fun fromUrl(activity: Activity?, url: String?): DeepLinkRouter? {
            // A plain Activity that isn't a FragmentActivity also gives null.
            if (activity !is FragmentActivity || url == null) return null
            return DeepLinkRouter(activity, URI(url))
        }

        /**
         * Tells the user the outcome of an action in the app's dialog.
         */
        fun showMessage(activity: FragmentActivity, message: String) {
            // On a finishing activity the message is dropped and no dialog is shown.
            if (activity.isFinishing) return
            Injector.get(PPDialogProvider::class.java).createDialog(message, null, "OK", null)
                .show(activity.supportFragmentManager, "PPDialog")
        }
    }
}
