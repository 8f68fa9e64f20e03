/*
 * Asks whether the user likes the app and sends them down one of two paths. The "bad" image or
 * text closes this dialog and opens the feedback dialog. The "good" image or text asks the Play
 * in-app review library for a review flow and, when that completes, either launches it and records
 * a completed rating or records a dismissal in the configuration. Two flags are shared by the
 * handlers: reviewRequested allows only one review request, and actionTaken keeps onDismiss from
 * recording a dismissal a second time. Binding happens in onCreateView, then injection and
 * listener setup in onViewCreated.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment.inapprating

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.fragment.app.DialogFragment

import butterknife.BindView
import butterknife.ButterKnife

import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import com.google.android.gms.tasks.Task
import com.ralsavia.android.trottoturf.R
import com.ralsavia.paperlitcore.configuration.SPConfiguration
import com.ralsavia.reader.view.PPTextView

import injection.AppInjector

class InAppRatingDialog : DialogFragment() {

    /**
     * Injected in onViewCreated; receives the completed or dismissed outcome.
     */
    lateinit var configuration: SPConfiguration

    @BindView(R.id.goodTextview)
    lateinit var goodTextView: PPTextView

    @BindView(R.id.goodImageview)
    lateinit var goodImageView: ImageView

    @BindView(R.id.badTextview)
    lateinit var badTextView: PPTextView

    @BindView(R.id.badImageview)
    lateinit var badImageView: ImageView

    @BindView(R.id.titleTextview)
    lateinit var titleTextView: PPTextView

    // Set once the user picked an option, so dismissing does not report a dismissal again
    private var actionTaken: Boolean = false

    // Set once the review is requested, so further taps while it is on its way start no other
    private var reviewRequested: Boolean = false

    private fun openBadPathDialog() {
        // Set before dismiss() so that onDismiss does not also record a dismissal for this choice.
        actionTaken = true
        dismiss()
        val inAppRatingDialogBadPath = InAppRatingBadPathDialog()
        // The feedback dialog is shown only if an activity is attached; this dialog closes either
        // way.
        activity?.supportFragmentManager?.let {
            inAppRatingDialogBadPath.show(it, "InAppRatingDialogBadPath.Fragment")
        }
    }

    private fun requestReview() {
        if (reviewRequested) return
        reviewRequested = true
        // reviewRequested is never reset, so the good path runs at most once per dialog instance.
        val reviewManager: ReviewManager = ReviewManagerFactory.create(requireContext())
        val flow: Task<ReviewInfo> = reviewManager.requestReviewFlow()
        // The listener runs later; the dialog stays open until the request completes.
        flow.addOnCompleteListener { task -> onReviewFlowComplete(reviewManager, task) }
    }

    private fun onReviewFlowComplete(reviewManager: ReviewManager, task: Task<ReviewInfo>) {
        // A dialog that left its activity meanwhile has reported its dismissal and has no
        // activity to launch the review flow from.
        val activity = activity ?: return
        // Each branch records one outcome and sets actionTaken before dismiss(), so onDismiss adds
        // nothing.
        if (task.isSuccessful) {
            // The result is read only on success, since reading it from a failed Task throws.
            val reviewInfo: ReviewInfo = task.result
            // The Task returned by launchReviewFlow is not observed, so the rating counts as
            // completed as soon as the flow is launched, whatever the user then does in it.
            reviewManager.launchReviewFlow(activity, reviewInfo)
            configuration.onRatingCompleted()
            actionTaken = true
            dismiss()
        } else {
            configuration.onRatingDismissed()
            actionTaken = true
            dismiss()
        }
    }

    private fun setupListeners() {
        // Done here rather than in onCreateView because it needs the bound title view; the app
        // name fills the title's format argument.
        titleTextView.text = getString(R.string.sp_in_app_rating_title, getString(R.string.app_name))
        badImageView.setOnClickListener(::onBadImageClicked)
        badTextView.setOnClickListener(::onBadTextClicked)
        goodImageView.setOnClickListener(::onGoodImageClicked)
        goodTextView.setOnClickListener(::onGoodTextClicked)
    }

    private fun onBadImageClicked(view: View) {
        openBadPathDialog()
    }

    private fun onBadTextClicked(view: View) {
        openBadPathDialog()
    }

    private fun onGoodImageClicked(view: View) {
        requestReview()
    }

    private fun onGoodTextClicked(view: View) {
        requestReview()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_in_app_rating, container, false)

        ButterKnife.bind(this, view)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Back and outside taps do not close it; it closes through a choice or a dismiss from
        // outside.
        isCancelable = false

        return view
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // This covers dismissals from outside the dialog's own handlers.
        if (!actionTaken) {
            configuration.onRatingDismissed()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Injection runs before the listeners are set, so configuration is ready before any tap.
        AppInjector.injectInAppRatingDialog(this)
        setupListeners()
    }
}
