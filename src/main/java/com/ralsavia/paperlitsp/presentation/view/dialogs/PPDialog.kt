package com.ralsavia.paperlitsp.presentation.view.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import butterknife.BindView
import butterknife.ButterKnife
import com.ralsavia.android.trottoturf.R
import com.ralsavia.reader.view.PPButton
import com.ralsavia.reader.view.PPTextView
import injection.AppInjector
import javax.inject.Inject
import providers.PPDialogProvider

/**
 * Generic dialog built from its texts; a null subtitle or back text hides that view rather than
 * showing it empty. The texts are kept in the arguments, so a dialog the system makes again
 * through the no-argument constructor shows them again.
 */
open class PPDialog() : DialogFragment() {

    constructor(
        titleText: String,
        subTitleText: String?,
        ctaButtonText: String,
        backText: String?,
        cancelable: Boolean
    ) : this() {
        arguments = bundleOf("titleText" to titleText, "subTitleText" to subTitleText,
            "ctaButtonText" to ctaButtonText, "backText" to backText, "cancelable" to cancelable)
    }

    private val titleText get() = requireArguments().getString("titleText")
    private val subTitleText get() = requireArguments().getString("subTitleText")
    private val ctaButtonText get() = requireArguments().getString("ctaButtonText")
    private val backText get() = requireArguments().getString("backText")
    private val cancelable get() = requireArguments().getBoolean("cancelable")

    @BindView(R.id.spinnerLayout)
    lateinit var spinnerLayout: View

    @BindView(R.id.titleTextView)
    lateinit var titleTextView: PPTextView

    @BindView(R.id.subTitleTextView)
    lateinit var subTitleTextView: PPTextView

    @BindView(R.id.ctaButton)
    lateinit var ctaButton: PPButton

    @BindView(R.id.backButton)
    lateinit var backButton: PPButton

    /**
     * Defaults to closing the dialog; callers set their own action. A set action can't be kept in
     * the arguments, so a dialog made again after it was set closes rather than offer a button
     * that no longer does what it says.
     */
    open var ctaAction: () -> Unit = { dismiss() }
        set(value) {
            field = value
            arguments?.putBoolean("ctaActionSet", true)
        }

    @Inject
    lateinit var ppDialogProvider: PPDialogProvider

    open fun updateViews() {
        titleTextView.text = titleText
        ctaButton.text = ctaButtonText
        if (backText != null) {
            backButton.text = backText
            backButton.visibility = View.VISIBLE
        } else {
            backButton.visibility = View.GONE
        }
        if (subTitleText != null) {
            subTitleTextView.visibility = View.VISIBLE
            subTitleTextView.text = subTitleText
        } else {
            subTitleTextView.visibility = View.GONE
        }
        // Listeners are attached here, so they are set again on every call of updateViews.
        backButton.setOnClickListener(this::handleBackClick)
        ctaButton.setOnClickListener(this::handleCtaClick)
    }


    private fun handleBackClick(view: View) {
        dismiss()
    }

    /**
     * The action runs first, then the buttons are locked; an action that dismisses still leaves
     * showSpinner touching the bound views.
     */
    private fun handleCtaClick(view: View) {
        ctaAction()
        showSpinner()
    }

    open fun showMessageDialog(titleText: String) {
        val messageDialog = ppDialogProvider.createDialog(titleText, null, "OK", null)
        // With no activity attached the message dialog is never shown, but this dialog is still
        // dismissed.
        activity?.supportFragmentManager?.let { messageDialog.show(it, "PPDialog") }
        dismiss()
    }

    open fun showSpinner() {
        ctaButton.isEnabled = false
        backButton.isEnabled = false
        spinnerLayout.visibility = View.VISIBLE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null && requireArguments().getBoolean("ctaActionSet")) dismiss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?) =
        super.onCreateDialog(savedInstanceState).also {
            it.window?.setBackgroundDrawableResource(R.drawable.generic_fragment_dialog_rounded)
            // One flag controls both back-press and outside-touch cancelling, so they are always
            // on or off together. Set on the fragment, which applies its own flag to the dialog
            // once it is made.
            isCancelable = cancelable
            it.setCanceledOnTouchOutside(cancelable)
        }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.dialog_rounded, container, false).also { ButterKnife.bind(this, it) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Injection must happen before updateViews and before any use of ppDialogProvider.
        AppInjector.inject(this)
        updateViews()
    }
}
