/*
 * Lists the user's issues in a vertical list with an A–Z/Z–A sort spinner, and opens a detail
 * dialog when a cover is tapped. onCreate injects dependencies and onCreateView binds the views,
 * so both must run before onViewCreated, which uses them. onViewCreated wires the listeners,
 * builds the adapter, attaches the fragment to MyIssuesPresenter and asks it to load issues. The
 * presenter answers through showIssues and re-sorts through sortIssues. The dialog is a plain
 * Dialog on tablets and a bottom sheet on phones, and its read button routes to openIssue.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment

import android.app.Dialog
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.Spinner
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import butterknife.ButterKnife
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.ralsavia.paperlitcore.configuration.SPConfiguration
import com.ralsavia.paperlitcore.configuration.ConfigurationObserver
import com.ralsavia.paperlitsp.R
import com.ralsavia.paperlitsp.internal.utils.ConsumableIssueDialog
import com.ralsavia.paperlitsp.internal.utils.Injector
import com.ralsavia.paperlitsp.presentation.presenter.MyIssuesPresenter
import com.ralsavia.paperlitsp.presentation.presenter.IssuePresenter
import com.ralsavia.paperlitsp.presentation.view.LayoutHelper
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity
import com.ralsavia.paperlitsp.presentation.view.adapter.IssueCoverAdapter
import com.ralsavia.paperlitsp.presentation.view.component.CachedUrlImageView
import com.ralsavia.billing.services.BillingService
import com.ralsavia.reader.model.IssueModel
import com.ralsavia.reader.model.issue.IssueType
import com.ralsavia.reader.util.CoverUrlRetriever
import com.ralsavia.reader.util.log.Logger
import com.ralsavia.reader.view.PPButton
import com.ralsavia.reader.view.PPTextView
import javax.inject.Inject

/**
 * Open so a subclass can override openIssue and change what the dialog's read button does.
 */
open class MyIssuesFragment : RalsaviaBaseFragment(), AdapterView.OnItemSelectedListener {

    @Inject
    lateinit var myIssuesPresenter: MyIssuesPresenter

    @Inject
    lateinit var issuePresenter: IssuePresenter

    @Inject
    lateinit var configuration: ConfigurationObserver

    @Inject
    lateinit var appConfiguration: SPConfiguration

    @Inject
    lateinit var templateManager: LayoutHelper

    @Inject
    lateinit var billingService: BillingService

    @Inject
    lateinit var tableOfContentsFragment: SPTableOfContentsDialogFragment

    @Inject
    lateinit var coverUrlRetriever: CoverUrlRetriever

    /**
     * The order of this list sets the spinner positions: the adapter labels are built from it and
     * onItemSelected indexes into it by position.
     */
    private val sortOptions: List<MyIssuesPresenter.SortOrder> = listOf(
        MyIssuesPresenter.SortOrder.A_Z,
        MyIssuesPresenter.SortOrder.Z_A
    )

    @BindView(R.id.fragment_issue_list_view)
    lateinit var issueListView: RecyclerView

    @BindView(R.id.no_item_in_list)
    lateinit var noIssuesView: PPTextView

    @BindView(R.id.sortLayoutView)
    lateinit var sortLayoutView: View

    @BindView(R.id.goBackView)
    lateinit var goBackView: View

    @BindView(R.id.progress_bar)
    lateinit var progressView: ProgressBar

    @BindView(R.id.currentSortTextView)
    lateinit var sortTextView: PPTextView

    @BindView(R.id.sortSpinner)
    lateinit var sortSpinner: Spinner

    private lateinit var myIssuesAdapter: IssueCoverAdapter

    companion object Factory {
        fun newInstance(template: Int): MyIssuesFragment {
            val fragment = MyIssuesFragment()
            // The template goes into the arguments bundle rather than a constructor parameter,
            // because the framework restores arguments when it recreates the fragment.
            fragment.arguments = bundleOf(
                "TemplatedFragment.selectedTemplate" to template
            )
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Fills every @Inject lateinit field, which onViewCreated relies on. Reading any of them
        // before this call throws UninitializedPropertyAccessException.
        Injector.inject(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(
            R.layout.fragment_myissues_list_template_3,
            container,
            false
        )
        // Fills the @BindView fields from the inflated layout, so onViewCreated can use them.
        ButterKnife.bind(this, view)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The host activity must be a PPNativeHomeActivity: another non-null activity makes this
        // cast throw, and only a null activity is skipped.
        goBackView.setOnClickListener {
            (activity as PPNativeHomeActivity?)?.showPublicationSelection()
        }

        // Tapping anywhere on the sort row opens the spinner's dropdown.
        sortLayoutView.setOnClickListener {
            sortSpinner.performClick()
        }

        val sortAdapter = ArrayAdapter(
            requireContext(),
            R.layout.my_issues_sort_spinner_item,
            sortOptions.map { getString(it.labelRes) }.toTypedArray()
        )

        // A Spinner normally reports its initial selection, position 0, once laid out, so
        // sortIssues(A_Z) also runs without any user tap.
        sortSpinner.onItemSelectedListener = this
        sortSpinner.adapter = sortAdapter

        this.setupRecyclerView()

        // The fragment is attached before loading so that results delivered to showIssues have a
        // view to reach.
        myIssuesPresenter.attachFragment(this)
        myIssuesPresenter.loadIssues()
    }

    private fun setupRecyclerView() {
        val layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        issueListView.layoutManager = layoutManager

        // Each cover tap opens the detail dialog for that issue rather than opening the issue
        // directly.
        this.myIssuesAdapter = IssueCoverAdapter(
            null,
            coverUrlRetriever,
            { issue -> this.showIssueDialog(issue) }
        )

        issueListView.adapter = myIssuesAdapter
    }

    override fun onNothingSelected(parent: AdapterView<*>) {}

    override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
        // Sorting is left to the presenter, and the label shown next to the spinner is updated to
        // match the chosen option.
        myIssuesPresenter.sortIssues(sortOptions[position])
        sortTextView.text = getString(sortOptions[position].labelRes)
    }

    /**
     * Results may come from a background thread, so the UI work is posted to the main thread and
     * is dropped when the fragment has no activity. A null list does nothing and leaves the
     * progress bar visible. An empty list hides the progress bar and shows the empty-list message.
     */
    fun showIssues(allIssues: List<IssueModel>? = null) {
        Logger.info("Show issues - ${allIssues?.size}")
        activity?.runOnUiThread {
            allIssues?.let {
                progressView.visibility = View.GONE
                myIssuesAdapter.updateIssues(it)
                noIssuesView.visibility = if (it.isEmpty()) View.VISIBLE else View.GONE
            }
        }
    }

    /**
     * Readable issues open in the reader, consumable issues open a ConsumableIssueDialog, and all
     * others open the details screen with coverUrl. A null issue does nothing.
     */
    open fun openIssue(issue: IssueModel?, coverUrl: String) {
        if (issue == null) return

        activity?.let { activity ->
            if (issue.issueType.isReadable()) {
                navigator.openIssue(activity, issue, -1)
            } else if (issue.issueType == IssueType.CONSUMABLE) {
                ConsumableIssueDialog(this.activity, issue).show()
            } else {
                navigator.showIssueDetails(
                    activity,
                    issue.issueId,
                    issue.publicationId,
                    issue.title,
                    issue.date,
                    issue.description,
                    coverUrl,
                    null,
                    issue.productId,
                    null,
                    null,
                    null
                )
            }
        }
    }

    private fun showIssueDialog(issue: IssueModel) {
        // The is_phone resource decides the dialog style, so the tablet case is any configuration
        // where it is false.
        val isTablet = resources.getBoolean(R.bool.is_phone).not()

        val initDialog = if (isTablet) {
            Dialog(requireActivity()).apply {
                setContentView(R.layout.dialog_my_issue)
                window?.setBackgroundDrawableResource(android.R.color.transparent)
            }
        } else {
            val dialog = BottomSheetDialog(requireContext())
            dialog.setContentView(R.layout.dialog_my_issue)

            // The bottom sheet container must exist in the dialog's window; if it is missing, !!
            // throws a NullPointerException.
            val sheet = dialog.window?.findViewById<View>(R.id.design_bottom_sheet)!!
            sheet.setBackgroundResource(android.R.color.transparent)

            val metrics = requireActivity().resources.displayMetrics
            val screenHeight = metrics.heightPixels.toDouble()

            val sheetBehavior = BottomSheetBehavior.from(sheet)
            // The peek height is 70% of the screen height, for example 2000 px gives 1400 px.
            // skipCollapsed makes a dismiss from the expanded state skip the collapsed state.
            sheetBehavior.peekHeight = (screenHeight * 0.7).toInt()
            sheetBehavior.skipCollapsed = true

            dialog
        }

        // The same "small" cover URL is used for the dialog image and passed on to openIssue.
        val issueCoverUrl = coverUrlRetriever.getIssueCoverUrl(
            null,
            -1,
            issue.issueId,
            issue.publicationId,
            "small"
        )

        // This mutates the IssueModel shared with the adapter, so the cover URI stays set on it
        // after the dialog closes.
        issue.setCoverUri(Uri.parse(issueCoverUrl))

        // binding dialog fields
        val dialog = initDialog
            .apply {
                // Lookups are nullable, so a layout that lacks a given view simply skips that
                // binding.
                findViewById<ImageView?>(R.id.closeImageView)
                    ?.setOnClickListener { dismiss() }
            }

        dialog.findViewById<PPTextView?>(R.id.issue_list_element_issue_name)?.apply {
            text = issue.title
        }

        dialog.findViewById<PPTextView?>(R.id.issue_list_element_issue_description)?.apply {
            text = issue.description
        }

        dialog.findViewById<PPTextView?>(R.id.issue_list_element_publication_name)?.apply {
            text = issue.publicationTitle
        }

        dialog.findViewById<CachedUrlImageView?>(R.id.issue_list_element_cover_image)?.apply {
            setImageURI(Uri.parse(issueCoverUrl))
        }

        // Show toc appearance config
        dialog.findViewById<View?>(R.id.fragment_issue_details_issue_toc_button)?.also { view ->
            if (!issue.hasTableOfContents()) {
                // The table of contents button is hidden when the issue has no table of contents.
                view.visibility = View.GONE
            } else {
                // Set visible
                view.visibility = View.VISIBLE
                view.setOnClickListener {
                    // The table of contents dialog is not shown if the activity is finishing.
                    activity
                        ?.takeIf { it.isFinishing.not() }
                        ?.let {
                            tableOfContentsFragment.setup(true, issue)
                            tableOfContentsFragment.show(activity)
                        }
                }
            }
        }

        // Show digital content button
        dialog.findViewById<View?>(R.id.fragment_issue_details_issue_digi_content_button)?.also { view ->
            when {
                // Whether the digital content button shows depends on the template returned by
                // selectedTemplate().
                !templateManager.isDigitalContentEnabled(selectedTemplate()) -> {
                    view.visibility = View.GONE
                }
                else -> {
                    view.visibility = View.VISIBLE
                    view.setOnClickListener {
                        navigator.showDigitalContent(requireActivity(), issue)
                    }
                }
            }
        }

        dialog
            .findViewById<PPButton?>(R.id.fragment_issue_details_button)
            ?.apply {
                // The button always reads as the read label, but openIssue may show a purchase or
                // details flow instead, depending on the issue type.
                text = getString(R.string.sp_read)
                setOnClickListener {
                    openIssue(issue, issueCoverUrl)
                }
            }

        // The sheet is expanded on show, because the peek height alone would leave it partly
        // collapsed.
        if (dialog is BottomSheetDialog) {
            // Opens the bottom sheet fully expanded
            dialog.setOnShowListener { di ->
                val sheet: FrameLayout? =
                    (di as BottomSheetDialog).findViewById(R.id.design_bottom_sheet)
                sheet?.let { BottomSheetBehavior.from(sheet).setState(BottomSheetBehavior.STATE_EXPANDED) }
            }
        }

        // Show is called after every view is bound, so the dialog appears with its final content.
        dialog.show()
    }
}
