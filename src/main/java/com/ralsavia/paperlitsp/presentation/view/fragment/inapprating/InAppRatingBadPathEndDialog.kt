/*
 * Shows the closing screen after feedback was accepted, with a choice to go back to the app or
 * open the contact page through the injected navigator. Views are bound in onCreateView; injection
 * and click handlers follow in onViewCreated, so the navigator exists before any tap. Unlike the
 * other rating dialogs, it leaves isCancelable at the DialogFragment default, so back and outside
 * taps close it too.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment.inapprating

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.DialogFragment

import butterknife.BindView
import butterknife.ButterKnife

import com.ralsavia.android.trottoturf.R
import com.ralsavia.reader.navigation.Navigator
import com.ralsavia.reader.view.PPTextView

import injection.AppInjector

class InAppRatingBadPathEndDialog : DialogFragment() {

    /**
     * Set by AppInjector in onViewCreated and used only by the contact handler.
     */
    lateinit var navigator: Navigator

    @BindView(R.id.backToAppTextView)
    lateinit var backToAppTextView: PPTextView

    @BindView(R.id.contactUsTextView)
    lateinit var contactUsTextView: PPTextView

    private fun setupClickListeners() {
        backToAppTextView.setOnClickListener(::onBackToAppClicked)
        contactUsTextView.setOnClickListener(::onContactUsClicked)
    }

    private fun onBackToAppClicked(view: View) {
        // Nothing is reported on the way out.
        dismiss()
    }

    private fun onContactUsClicked(view: View) {
        // requireActivity throws if the dialog is no longer attached; navigation starts before the
        // dialog closes.
        navigator.openContactUs(requireActivity())
        dismiss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_in_app_rating_bad_path_ok, container, false)

        ButterKnife.bind(this, view)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        AppInjector.injectInAppRatingBadPathEndDialog(this)
        setupClickListeners()
    }

}
