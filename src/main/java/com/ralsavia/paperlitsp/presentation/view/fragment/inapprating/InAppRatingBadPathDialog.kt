/*
 * Collects written feedback after a negative rating, in a dialog that back and outside taps cannot
 * close. Views are bound in onCreateView. The presenter is injected, attached and the click
 * handlers are set in onViewCreated, so taps can only reach a ready presenter. "Not now" reports a
 * skip. "Send" passes the text to the presenter and, only if it is accepted, opens the end dialog.
 * The actionTaken flag makes onDismiss report a skip only when neither button closed the dialog.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment.inapprating

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatEditText
import androidx.fragment.app.DialogFragment

import butterknife.BindView
import butterknife.ButterKnife

import com.ralsavia.android.trottoturf.R
import com.ralsavia.reader.view.PPButton
import com.ralsavia.reader.view.PPTextView

import injection.AppInjector

import presenter.InAppRatingBadPathPresenter

class InAppRatingBadPathDialog : DialogFragment() {

    /**
     * Set by AppInjector in onViewCreated; reading it before then throws, as with any unset
     * lateinit property.
     */
    lateinit var inAppRatingBadPathPresenter: InAppRatingBadPathPresenter

    @BindView(R.id.editText)
    lateinit var editText: AppCompatEditText

    @BindView(R.id.notNowTextView)
    lateinit var notNowTextView: PPTextView

    @BindView(R.id.sendButton)
    lateinit var sendButton: PPButton

    // Set once the user picked an option, so dismissing does not report a skip again
    private var actionTaken: Boolean = false

    private fun setupClickListeners() {
        // The method references fit View.OnClickListener because each takes the clicked View.
        notNowTextView.setOnClickListener(::onNotNowClicked)
        sendButton.setOnClickListener(::onSendClicked)
    }

    private fun onNotNowClicked(view: View) {
        inAppRatingBadPathPresenter.onSkipped()
        // The flag is set before dismiss() so that the onDismiss run it triggers does not report a
        // second skip.
        actionTaken = true
        dismiss()
    }

    private fun onSendClicked(view: View) {
        val feedback = editText.text.toString()
        // The presenter alone decides whether the text is acceptable; on false this dialog does
        // nothing and stays open.
        val isFeedbackValid = inAppRatingBadPathPresenter.submitFeedback(feedback)
        if (isFeedbackValid) {
            val inAppRatingDialogBadPathEndDialog = InAppRatingBadPathEndDialog()
            // With no attached activity the end dialog is not shown, but this dialog still records
            // the action and closes.
            activity?.supportFragmentManager?.let {
                inAppRatingDialogBadPathEndDialog.show(it, "InAppRatingDialogBadPathEnd.Fragment")
            }
            actionTaken = true
            dismiss()
        }
    }

    /**
     * This dialog never calls it, so the call must come from outside.
     */
    fun showEditTextError() {
        editText.error = getString(R.string.sp_field_required)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_in_app_rating_bad_path, container, false)

        ButterKnife.bind(this, view)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Only the two buttons, or a dismiss from outside, can close the dialog.
        isCancelable = false

        return view
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // onDismiss also runs after the handlers' own dismiss() calls; the flag tells those apart
        // from other dismissals.
        if (!actionTaken) {
            inAppRatingBadPathPresenter.onSkipped()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        AppInjector.injectInAppRatingBadPathDialog(this)
        inAppRatingBadPathPresenter.attachView(this)
        setupClickListeners()
    }
}
