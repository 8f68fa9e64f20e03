package providers

import com.ralsavia.paperlitsp.presentation.view.dialogs.PPDialog

/**
 * Builds the app's rounded dialogs; the caller shows them.
 */
class PPDialogProvider {

    /**
     * A null subTitle or backText is passed through as it is. The last flag is always true.
     */
    fun createDialog(title: String, subTitle: String?, ctaText: String, backText: String?) =
        PPDialog(title, subTitle, ctaText, backText, true)
}
