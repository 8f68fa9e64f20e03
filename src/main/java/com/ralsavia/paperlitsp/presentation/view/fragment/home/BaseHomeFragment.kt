package com.ralsavia.paperlitsp.presentation.view.fragment.home

import androidx.fragment.app.Fragment

/**
 * A page of the home: it fills itself (initialize) each time it is shown, and holds its content in
 * child fragments.
 */
open class BaseHomeFragment : Fragment() {

    /**
     * Runs on every resume, so overrides must be safe to run again.
     */
    open fun initialize() {}

    override fun onResume() {
        super.onResume()
        initialize()
    }

    fun findFragmentByTag(tag: String): Fragment? = childFragmentManager.findFragmentByTag(tag)

    fun addFragment(containerId: Int, fragment: Fragment, tag: String) {
        // commit() is asynchronous, so findFragmentByTag may not find the fragment until the
        // transaction has run.
        childFragmentManager.beginTransaction().add(containerId, fragment, tag).commit()
    }
}
