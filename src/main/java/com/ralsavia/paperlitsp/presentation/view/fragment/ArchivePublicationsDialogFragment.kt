/*
 * Shows a bottom sheet of publication chips where the user toggles which publications are
 * selected. onCreateView reads the full list and the current selection from the arguments, and
 * each chip tap adds or removes a publication in filteredPublications and refreshes the adapter.
 * With hideActions set, every toggle is reported to the listener at once and the cancel and
 * confirm buttons are hidden; otherwise the selection is reported only on confirm, and close or
 * cancel drop it. The listener receives copies of both lists.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import adapters.ArchivePublicationChipAdapter
import butterknife.BindView
import butterknife.ButterKnife
import com.google.android.flexbox.AlignItems
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.ralsavia.android.trottoturf.R
import com.ralsavia.paperlitcore.domain.Publication
import com.ralsavia.paperlitsp.presentation.view.ColoredImageView
import ui.ChangesSavedListener

class ArchivePublicationsDialogFragment(
    private var hideActions: Boolean,
    private var onChangesSavedListener: ChangesSavedListener?
) : BottomSheetDialogFragment() {

    /**
     * The system makes the sheet again through this constructor: hideActions comes back from the
     * saved state (callers set the arguments themselves), and the listener is the fragment that
     * showed the sheet, as the archive page does.
     */
    constructor() : this(false, null)

    @BindView(R.id.closeButton)
    lateinit var closeButton: ColoredImageView

    @BindView(R.id.publicationsRecyclerView)
    lateinit var publicationsRecyclerView: RecyclerView

    @BindView(R.id.cancelButton)
    lateinit var cancelButton: Button

    @BindView(R.id.ctaButton)
    lateinit var ctaButton: Button

    /**
     * Every publication shown as a chip; stays empty unless the arguments hold a publications
     * list.
     */
    private var publications: List<Publication> = listOf()
    /**
     * The current selection, changed in place by each chip tap; starts from the arguments'
     * filteredPublications.
     */
    private var filteredPublications: MutableList<Publication> = mutableListOf()

    private lateinit var archivePublicationChipAdapter: ArchivePublicationChipAdapter

    private fun setupViews() {
        // Each tap flips one publication: with [A] selected, tapping B gives [A, B], and tapping A
        // then gives [B].
        archivePublicationChipAdapter = ArchivePublicationChipAdapter(publications, filteredPublications) { publication ->
            if (filteredPublications.contains(publication)) {
                filteredPublications.remove(publication)
            } else {
                filteredPublications.add(publication)
            }
            archivePublicationChipAdapter.updateItems(filteredPublications)
            if (hideActions) {
                // In this mode nothing is pending, so closing the sheet never loses a toggle.
                saveChanges()
            }
        }
        // Layout options of the chip list
        val flexboxLayoutManager = FlexboxLayoutManager(context).apply {
            // Chip layout settings for the flexbox manager: rows of chips from the start, wrapped.
            flexWrap = FlexWrap.WRAP
            flexDirection = FlexDirection.ROW
            justifyContent = JustifyContent.FLEX_START
            alignItems = AlignItems.FLEX_START
        }
        publicationsRecyclerView.layoutManager = flexboxLayoutManager
        publicationsRecyclerView.adapter = archivePublicationChipAdapter
        closeButton.setOnClickListener(this::handleCloseClick)
        if (hideActions) {
            cancelButton.visibility = View.GONE
            ctaButton.visibility = View.GONE
        } else {
            cancelButton.setOnClickListener(this::handleCancelClick)
            ctaButton.setOnClickListener(this::handleCtaClick)
        }
    }

    private fun handleCloseClick(view: View) {
        this.dismiss()
    }

    private fun handleCancelClick(view: View) {
        // Dismisses without calling the listener, so toggles made since the sheet opened are not
        // reported.
        this.dismiss()
    }

    private fun handleCtaClick(view: View) {
        saveChanges()
        this.dismiss()
    }

    private fun saveChanges() {
        // New ArrayLists are made, so toggles after this call don't change the lists the listener
        // got.
        onChangesSavedListener?.onChangesSaved(
            ArrayList(publications),
            ArrayList(filteredPublications)
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Brings back the mode saved in onSaveInstanceState over the false set by the no-argument
        // constructor.
        savedInstanceState?.let { hideActions = it.getBoolean("hideActions") }
        // When no listener was given, a parent fragment implementing ChangesSavedListener is used;
        // otherwise saving does nothing.
        if (onChangesSavedListener == null) onChangesSavedListener = parentFragment as? ChangesSavedListener
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean("hideActions", hideActions)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        arguments?.getParcelableArrayList<Publication>("publications")
            ?.let { publications = it.toList() }
        arguments?.getParcelableArrayList<Publication>("filteredPublications")
            ?.let { filteredPublications = it.toMutableList() }
        // Once shown, the sheet opens fully expanded and skips the collapsed state, so dragging it
        // down hides it in one step.
        dialog?.setOnShowListener {
            dialog?.findViewById<View>(R.id.design_bottom_sheet)?.let {
                with(BottomSheetBehavior.from(it)) {
                    state = BottomSheetBehavior.STATE_EXPANDED
                    skipCollapsed = true
                }
            }
        }
        return inflater.inflate(R.layout.archive_filter_publications_view, container, false).also {
            ButterKnife.bind(this, it)
        }
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.findViewById<View>(R.id.design_bottom_sheet)?.let {
            // Transparent so only the inflated layout's own background shows.
            it.setBackgroundResource(android.R.color.transparent)
            // With actions, the sheet takes the full display height: on a 2400 px tall display
            // both its height and peek height become 2400 px.
            if (!hideActions) {
                val displayMetrics = requireActivity().resources.displayMetrics
                val height = displayMetrics.heightPixels
                it.layoutParams.height = height
                BottomSheetBehavior.from(it).apply {
                    peekHeight = height
                    skipCollapsed = true
                }
            }
            // Applies the height that was changed in place on layoutParams.
            it.requestLayout()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
    }
}
