package com.ralsavia.paperlitsp.presentation.view.fragment

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import androidx.core.os.bundleOf
import butterknife.BindView
import butterknife.ButterKnife
import com.ralsavia.android.trottoturf.R
import ui.BaseDialogFragment

/**
 * Full-screen dialog hosting a web content fragment for the given url, which is kept in the
 * arguments so that a dialog the system makes again shows it again.
 */
class WebContentLiveDialogFragment() : BaseDialogFragment() {

    constructor(url: String) : this() {
        arguments = bundleOf("url" to url)
    }

    /**
     * The child fragment is created when onViewCreated adds it.
     */
    private val contentFragment by lazy { WebContentLiveFragment.newInstance(requireArguments().getString("url")) }

    @BindView(R.id.goBackView)
    lateinit var goBackView: ImageView

    private fun bindClickListeners() {
        goBackView.setOnClickListener {
            dismiss()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            // The title feature must be requested before the dialog's content is set, which is why
            // it is done here on creation.
            window?.requestFeature(Window.FEATURE_NO_TITLE)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.web_content_live_dialog_fragment, container, false).also {
            ButterKnife.bind(this, it)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Added through the child fragment manager so the web content belongs to this dialog and
        // goes away with it; a dialog made again already has it back.
        if (savedInstanceState == null) {
            childFragmentManager.beginTransaction().add(R.id.fragmentContainerView, contentFragment).commit()
        }
        bindClickListeners()
    }
}
