/*
 * Builds the account menu screen: a header that is either a login prompt or the signed-in user's
 * avatar, name and email, a tap-to-expand account section, a settings list chosen by configuration
 * flags, and a support list read from the menu configuration. Injection and view binding happen in
 * onCreateView, and onViewCreated then runs setupViews, so every injected or bound field is ready
 * before any setup step reads it. Taps in both lists go through openMenuItem, which turns the
 * entry's URL into a deep-link action and runs it. While resumed, an account-change broadcast
 * rebuilds the whole view, and the subscriptions presenter fills the expanded section with
 * active-subscription rows.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment.menuaccount

import subscriptions.SubscriptionsPresenter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Paint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import butterknife.ButterKnife
import com.ralsavia.android.trottoturf.R
import com.ralsavia.billing.Price
import com.ralsavia.billing.services.BillingSPService
import com.ralsavia.reader.util.AccountMessages
import com.ralsavia.reader.view.PPButton
import com.ralsavia.reader.view.PPTextView
import views.MenuAccountView
import adapters.MenuItemAdapter
import providers.PPDialogProvider
import billingconnector.BillingServiceConnector
import com.ralsavia.reader.util.log.Logger
import com.ralsavia.paperlitcore.configuration.SPConfiguration
import com.ralsavia.paperlitcore.configuration.MenuItem
import deeplink.DeepLinkRouter
import com.ralsavia.paperlitcore.domain.AppAccountList
import com.ralsavia.paperlitcore.domain.Product
import actions.FlaggedMenuAction
import injection.AppInjector
import cache.BitmapCache
import presenters.MenuAccountPresenter
import presenters.MenuEntry
import presenters.TabBarMenuPresenter
import com.ralsavia.paperlitcore.util.StringUtils
import com.ralsavia.paperlitsp.presentation.sso.SSOLoginPresenter
import com.ralsavia.reader.navigation.Navigator
import java.net.URISyntaxException
import javax.inject.Inject

/**
 * Implements MenuAccountView, but the loading, error, product, visibility and empty-state
 * callbacks are empty bodies. Only the subscription-list callbacks change what is on screen.
 */
internal class MenuAccountFragment : Fragment(), MenuAccountView {
    
    @BindView(R.id.emailTextView)
    lateinit var emailTextView: PPTextView
    
    @BindView(R.id.usernameTextView)
    lateinit var usernameTextView: PPTextView
    
    @BindView(R.id.avatarImageView)
    lateinit var avatarImageView: ImageView
    
    @BindView(R.id.loggedOutLayout)
    lateinit var loggedOutLayout: View
    
    @BindView(R.id.loggedInLayout)
    lateinit var loggedInLayout: View
    
    @BindView(R.id.loginButton)
    lateinit var loginButton: PPButton
    
    @BindView(R.id.logoutButton)
    lateinit var logoutButton: PPButton
    
    @BindView(R.id.deleteAccountTextView)
    lateinit var deleteAccountTextView: PPTextView
    
    @BindView(R.id.subscriptionsLayout)
    lateinit var subscriptionsLayout: LinearLayout
    
    @BindView(R.id.settingsTextView)
    lateinit var settingsTextView: PPTextView
    
    @BindView(R.id.settingsRecyclerView)
    lateinit var settingsRecyclerView: RecyclerView
    
    @BindView(R.id.supportTextView)
    lateinit var supportTextView: PPTextView
    
    @BindView(R.id.supportRecyclerView)
    lateinit var supportRecyclerView: RecyclerView
    
    @BindView(R.id.chevronImageView)
    lateinit var chevronImageView: ImageView

    @Inject
    lateinit var subscriptionsPresenter: SubscriptionsPresenter

    @Inject
    lateinit var menuAccountPresenter: MenuAccountPresenter

    @Inject
    lateinit var appAccountList: AppAccountList

    @Inject
    lateinit var spTabBarMenuPresenter: TabBarMenuPresenter

    @Inject
    lateinit var spBitmapCache: BitmapCache

    @Inject
    lateinit var configuration: SPConfiguration

    @Inject
    lateinit var navigator: Navigator

    @Inject
    lateinit var localBroadcastManager: LocalBroadcastManager

    @Inject
    lateinit var ppDialogProvider: PPDialogProvider

    private lateinit var settingsAdapter: MenuItemAdapter

    private lateinit var supportAdapter: MenuItemAdapter

    /**
     * Registered only between onResume and onPause, so an account change broadcast while the
     * fragment is paused is not received here.
     */
    private val accountChangeReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            refreshFragment()
        }
    }

    /**
     * Injection runs before inflation and binding because setupViews, called later from
     * onViewCreated, reads both the injected lateinit fields and the ButterKnife-bound views.
     * Reading any of them before this point throws UninitializedPropertyAccessException.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        AppInjector.inject(this)
        val view = inflater.inflate(R.layout.fragment_account_menu, container, false)
        ButterKnife.bind(this, view)
        return view
    }

    /**
     * These view callbacks are deliberately empty, so presenter calls for loading, errors or
     * products have no visible effect on this screen.
     */
    override fun showLoading() {}
    override fun hideLoading() {}
    override fun isLoadingVisible() = false
    override fun showError(message: String?) {}
    override fun hideError() {}
    override fun clearError() {}
    override fun showProduct(productItem: Product?, price: Price?, listener: View.OnClickListener?) {}
    override fun setVisibility(visibility: Int) {}
    override fun show() {}
    override fun showEmptyState() {}

    /**
     * Releases the presenter that setupSubscriptions attached to this view.
     */
    override fun onDestroy() {
        super.onDestroy()
        subscriptionsPresenter.destroy()
    }

    /**
     * The section is shown only while the account area is expanded, with the logout button
     * visible. A call made while collapsed leaves it hidden, and the expand branch in setupViews
     * shows it later if rows were added.
     */
    override fun showSubscriptionsLayout() {
        if (isLogoutVisible()) subscriptionsLayout.visibility = View.VISIBLE
    }

    override fun hideSubscriptionsLayout() {
        subscriptionsLayout.visibility = View.GONE
    }

    override fun clearSubscriptionsLayout() {
        subscriptionsLayout.removeAllViews()
    }

    /**
     * Each call inflates one row without attaching it, then appends it, so rows accumulate until
     * clearSubscriptionsLayout removes them. A null or empty expiration date hides the date label
     * instead of showing blank text.
     */
    override fun addActiveSubscription(label: String?, expirationDate: String?) {
        val inflater = requireContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val subscriptionLayout = inflater.inflate(R.layout.active_subscription_view, subscriptionsLayout, false)
        subscriptionLayout.setBackgroundColor(resources.getColor(R.color.primary_background_color_1))
        val labelTextView = subscriptionLayout.findViewById<TextView>(R.id.active_subscription_view_label)!!
        labelTextView.setTextColor(resources.getColor(R.color.primary_tint_color_1))
        labelTextView.text = label
        val expirationDateTextView = subscriptionLayout.findViewById<TextView>(R.id.active_subscription_expiration_view_label)!!
        if (!StringUtils.isEmpty(expirationDate)) {
            expirationDateTextView.setTextColor(resources.getColor(R.color.primary_tint_color_1))
            expirationDateTextView.text = expirationDate
            expirationDateTextView.visibility = View.VISIBLE
        } else {
            expirationDateTextView.visibility = View.GONE
        }
        subscriptionsLayout.addView(subscriptionLayout)
    }

    override fun onResume() {
        super.onResume()
        // Paired with the unregister in onPause, so the receiver is registered exactly once per
        // resume.
        localBroadcastManager.registerReceiver(accountChangeReceiver, IntentFilter(SSOLoginPresenter.ACCOUNT_CHANGE))
    }

    override fun onPause() {
        super.onPause()
        localBroadcastManager.unregisterReceiver(accountChangeReceiver)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
    }

    /**
     * Wires listeners first, then fills the header, subscriptions, settings and support lists. The
     * header step decides which of the logged-in or logged-out layouts is visible.
     */
    private fun setupViews() {
        logoutButton.setOnClickListener { showLogoutDialog() }
        // The expanded or collapsed state is not stored in a field. It is read back from the
        // logout button's visibility through isLogoutVisible. Expanding removes all padding and
        // shows the up chevron. The delete link appears only when deleteAccountUrl is set, and the
        // subscriptions section only when it already has rows. Collapsing restores a bottom
        // padding of 15 pixels and hides all three.
        loggedInLayout.setOnClickListener {
            if (!isLogoutVisible()) {
                loggedInLayout.setPadding(0, 0, 0, 0)
                logoutButton.setVisibility(View.VISIBLE)
                chevronImageView.setImageResource(R.drawable.ic_baseline_keyboard_arrow_up_24)
                deleteAccountTextView.setVisibility(
                    if (configuration.deleteAccountUrl.isNullOrEmpty())
                        View.GONE
                    else View.VISIBLE
                )
                if (subscriptionsLayout.childCount > 0) subscriptionsLayout.setVisibility(View.VISIBLE);
            } else {
                loggedInLayout.setPadding(0, 0, 0, 15)
                logoutButton.visibility = View.GONE
                subscriptionsLayout.visibility = View.GONE
                chevronImageView.setImageResource(R.drawable.ic_baseline_keyboard_arrow_down_24)
                deleteAccountTextView.setVisibility(View.GONE)
            }
        }
        deleteAccountTextView.apply {
            setOnClickListener { showDeleteAccountDialog() }
            // OR-ing the underline flag into the existing paint flags keeps whatever flags the
            // view already had.
            paintFlags = paintFlags or Paint.UNDERLINE_TEXT_FLAG
        }
        setupHeader()
        setupSubscriptions()
        setupSettingsMenu()
        setupSupportMenu()
    }

    private fun showDeleteAccountDialog() {
        // The confirm button passes the dialog itself to the presenter. Inside apply, this refers
        // to the dialog.
        val dialog = ppDialogProvider.createDialog(
            getString(R.string.sp_delete_account),
            AccountMessages.deleteAccountMessage(
                requireContext(),
                configuration
            ),
            getString(R.string.sp_delete_account),
            getString(R.string.sp_go_back_to_app)
        ).apply {
            ctaAction = { menuAccountPresenter.deleteAccount(this) }
        }
        // If the fragment is not attached to an activity, the dialog is created but never shown.
        activity?.supportFragmentManager?.let {
            dialog.show(
                it,
                "PPRoundedDialog.Fragment"
            )
        }
    }

    private fun showLogoutDialog() {
        val dialog = ppDialogProvider.createDialog(
            getString(R.string.sp_logout_warning_header),
            getString(R.string.sp_logout_warning),
            getString(R.string.sp_logout),
            getString(R.string.sp_go_back_to_app)
        ).apply {
            ctaAction = { menuAccountPresenter.logout(this) }
        }
        activity?.supportFragmentManager?.let {
            dialog.show(
                it,
                "PPRoundedDialog.Fragment"
            )
        }
    }

    private fun isLogoutVisible() = logoutButton.visibility == View.VISIBLE

    private fun setupSupportMenu() {
        // Only the first configured item tagged "menuaccount" is used, and its sub-items become
        // the support list.
        val item: MenuItem? = configuration.menuConfig.items.find { item -> item.tag == "menuaccount" }
        val supportMenuItems: List<MenuItem>? = item?.subItems
        // A missing tagged item, null sub-items and an empty list all hide both the support header
        // and its list. In that case supportAdapter stays uninitialized.
        if (supportMenuItems.isNullOrEmpty()) {
            supportTextView.visibility = View.GONE
            supportRecyclerView.visibility = View.GONE
        } else {
            // A blank icon URL is mapped to null, and a drawable is also looked up from the tab
            // bar presenter using the item's tag as the path.
            supportAdapter = MenuItemAdapter(supportMenuItems.map {
                MenuEntry(
                    it.title,
                    it.url,
                    it.tag,
                    if (StringUtils.isEmpty(it.iconUrl)) null else it.iconUrl,
                    spTabBarMenuPresenter.iconForPath(path = it.tag)
                )
            }) { menuItem ->
                openMenuItem(menuItem)
            }
            supportRecyclerView.adapter = supportAdapter
        }
    }

    private fun setupSubscriptions() {
        // The view is attached before connecting, so the presenter can call back into this
        // fragment once the billing service arrives. When in-app purchase is disabled, the
        // presenter never receives a billing service.
        subscriptionsPresenter.attachView(this)
        if(configuration.isInAppPurchaseEnabled()) {
            BillingServiceConnector(requireContext()).connect(object :
                BillingServiceConnector.BillingServiceCallback {
                override fun onServiceConnected(billingService: BillingSPService) {
                    subscriptionsPresenter.setBillingService(billingService)
                }
            })
        }
    }

    private fun setupHeader() {
        Logger.debug("setupHeader")
        // With an empty account list, only the login prompt is shown, and the delete link is
        // hidden as well.
        if (AppAccountList.isAccountEmpty(appAccountList)) {
            loggedOutLayout.visibility = View.VISIBLE
            loggedInLayout.visibility = View.GONE
            deleteAccountTextView.visibility = View.GONE
            loginButton.setOnClickListener { navigator.openLogin(requireActivity()) }
        } else {
            loggedInLayout.visibility = View.VISIBLE
            loggedOutLayout.visibility = View.GONE
            // If appAccount is null, the logged-in layout is still shown, but its avatar, name and
            // email keep the values from the layout file.
            val currentUser = appAccountList.appAccount
            currentUser?.apply {
                // A 300 by 300 bitmap is requested for the picture. If the callback delivers null,
                // the bundled default avatar is shown instead.
                spBitmapCache.loadBitmap(picture, 300, 300) { bitmap ->
                    if (bitmap != null) avatarImageView.setImageBitmap(bitmap) else avatarImageView.setImageResource(R.drawable.avatar)
                }
                usernameTextView.setText(String.format("%s %s", name, lastName))
                emailTextView.setText(email)
            }
        }
    }

    /**
     * Entries are added in a fixed order: restore, coupon, subscriptions. The subscriptions entry
     * needs both its own flag and in-app purchase enabled. For example, with restore off, coupons
     * on, the subscriptions menu on and in-app purchase off, the list holds only the coupon entry.
     * With no entries, the header and list are hidden and settingsAdapter stays uninitialized.
     */
    private fun setupSettingsMenu() {
        val menuEntries = ArrayList<MenuEntry>()
        if (configuration.isRestoreEnabled()) menuEntries.add(
            MenuEntry(
                getString(R.string.sp_restore_purchases),
                "ralsavia://restore-purchases",
                 iconDrawableId = R.drawable.ic_restore_purchases
            )
        )
        if (configuration.isCouponsEnabled()) menuEntries.add(
            MenuEntry(
                getString(R.string.sp_redeem_coupon),
                "ralsavia://openredeemcoupon",
                iconDrawableId = R.drawable.ic_coupon
            )
        )
        if (configuration.isSubscriptionsMenuEnabled() && configuration.isInAppPurchaseEnabled()) menuEntries.add(
            MenuEntry(
                getString(R.string.sp_subscriptions),
                "ralsavia://opensubscriptions",
                iconDrawableId = R.drawable.ic_newsstand
            )
        )
        if (menuEntries.isNotEmpty()) {
            settingsAdapter = MenuItemAdapter(menuEntries) { menuItem ->
                openMenuItem(
                    menuItem
                )
            }
            settingsRecyclerView.adapter = settingsAdapter
        } else {
            settingsTextView.visibility = View.GONE
            settingsRecyclerView.visibility = View.GONE
        }
    }

    /**
     * Logs the URL, then routes it. If the router or the resolved action is null, nothing happens.
     */
    private fun openMenuItem(menuEntry: MenuEntry) {
        Logger.debug("Menu item click: " + menuEntry.url)
        try {
            DeepLinkRouter.fromUrl(activity, menuEntry.url)?.resolveAction()?.let { deeplink ->
                if (deeplink is FlaggedMenuAction) {
                    deeplink.isMenuAdded = true
                }
                deeplink.execute()
            }
        } catch (e: URISyntaxException) {
            e.printStackTrace()
        }
    }

    /**
     * Rebuilds the view by detaching and re-attaching this fragment, so setupViews runs again
     * against the new account state. The presenter is destroyed first because setupSubscriptions
     * attaches it again on the new view. The transaction stays off the back stack, so back leaves
     * the menu rather than stepping through each refresh.
     */
    private fun refreshFragment() {
        subscriptionsPresenter.destroy()
        parentFragmentManager
            .beginTransaction()
            .detach(this)
            .attach(this)
            .commit()
    }

    companion object {
        /**
         * Takes no arguments, so the fragment needs no bundle; everything it shows comes from
         * injection.
         */
        fun newInstance() = MenuAccountFragment()
    }
}
