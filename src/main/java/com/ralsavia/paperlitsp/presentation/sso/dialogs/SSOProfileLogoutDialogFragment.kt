/*
 * Everything is set up in lifecycle order: onCreateView inflates the shared rounded layout and
 * binds the views, then onViewCreated injects the presenter and only afterwards wires the buttons,
 * so no click can reach an uninjected presenter.
 */
package com.ralsavia.paperlitsp.presentation.sso.dialogs

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.fragment.app.DialogFragment
import butterknife.BindView
import butterknife.ButterKnife
import com.ralsavia.android.trottoturf.R
import com.ralsavia.reader.view.PPButton
import injection.AppInjector
import javax.inject.Inject
import presenters.MenuAccountPresenter

/**
 * Rounded dialog whose confirm button locks the dialog into a loading state and signs the account
 * out, which closes it; the back button dismisses it.
 */
class SSOProfileLogoutDialogFragment : DialogFragment() {

    @BindView(R.id.spinner)
    lateinit var progressBar: ProgressBar

    @BindView(R.id.ctaButton)
    lateinit var ctaButton: PPButton

    @BindView(R.id.backButton)
    lateinit var backButton: PPButton

    @Inject
    lateinit var menuAccountPresenter: MenuAccountPresenter

    private fun bindClickListeners() {
        ctaButton.setOnClickListener(this::handleCtaClick)
        backButton.setOnClickListener(this::handleBackClick)
    }

    private fun handleCtaClick(view: View) {
        // Runs before logout so both buttons are already disabled; a second tap cannot start
        // another logout and back cannot close the dialog midway.
        showLoading()
        // Nothing here dismisses after this call; closing is left to the presenter, which receives
        // this fragment.
        menuAccountPresenter.logout(this)
    }

    private fun handleBackClick(view: View) {
        dismiss()
    }

    /**
     * Public, so other code can also put the dialog in this state; nothing here turns the buttons
     * back on.
     */
    fun showLoading() {
        ctaButton.isEnabled = false
        backButton.isEnabled = false
        progressBar.visibility = View.VISIBLE
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // A null window just skips the rounded background.
        dialog.window?.setBackgroundDrawableResource(R.drawable.generic_fragment_dialog_rounded)
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.dialog_rounded, container, false).also {
            ButterKnife.bind(this, it)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Injected here rather than in onCreate, so menuAccountPresenter is unset until the view
        // exists.
        AppInjector.inject(this)
        bindClickListeners()
    }

    companion object
}
