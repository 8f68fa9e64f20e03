package com.ralsavia.paperlitsp.presentation.view.fragment

import androidx.fragment.app.Fragment
import com.ralsavia.reader.handler.IssueOpener
import javax.inject.Inject

/**
 * Base of the app's templated screens: the issue launcher they open issues with, and the template
 * they were created for.
 */
open class RalsaviaBaseFragment : Fragment() {

    /**
     * Set by injection; reading it before that throws UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var navigator: IssueOpener

    /**
     * The template given as the "TemplatedFragment.selectedTemplate" argument, 0 without one.
     */
    fun selectedTemplate(): Int = arguments?.getInt("TemplatedFragment.selectedTemplate") ?: 0
}
