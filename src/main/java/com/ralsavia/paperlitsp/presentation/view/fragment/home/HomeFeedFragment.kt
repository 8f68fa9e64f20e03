/*
 * Hosts a single child feed fragment and tracks which channel it shows. channelId is read from the
 * arguments when the view is created, overwritten by any saved instance state in
 * onViewStateRestored, and saved under the same key. initialize adds the child with that id.
 * setChannelId either forwards a new id to the existing child or stores it for when the child is
 * created.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ralsavia.paperlitsp.R
import com.ralsavia.paperlitsp.presentation.view.fragment.FeedFragment
import com.ralsavia.reader.util.log.Logger

class HomeFeedFragment : BaseHomeFragment() {
    /**
     * 0 is the value both before any argument arrives and when the key is absent.
     */
    private var channelId = 0

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putInt("NativeHomeFeedFragment.channelId", channelId)
        super.onSaveInstanceState(outState)
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        if (savedInstanceState != null) {
            // onViewStateRestored runs after onCreateView, so a saved value replaces the one read
            // from the arguments.
            channelId = savedInstanceState.getInt("NativeHomeFeedFragment.channelId", 0)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.native_home_feeds, container, false)

        arguments?.let {
            channelId = it.getInt("NativeHomeFeedFragment.channelId", 0)
        }

        return view
    }

    override fun initialize() {
        Logger.info("NativeHomeFeedFragment.initialize()")
        addFeedFragment()
    }

    private fun addFeedFragment() {
        val fragmentTag = "FeedFragment.FragmentContainer"
        val fragment = findFragmentByTag(fragmentTag)
        // The tag lookup keeps a child that is already present, for example after recreation, from
        // being added a second time.
        if (fragment == null) {
            val feedFragment = FeedFragment.newInstance(channelId, "") as FeedFragment
            addFragment(R.id.feed_fragment_container, feedFragment, fragmentTag)
        }
    }

    fun setChannelId(channelId: Int) {
        val feedFragment = findFragmentByTag("FeedFragment.FragmentContainer") as FeedFragment?
        if (feedFragment != null) {
            feedFragment.loadChannel(channelId, "")
        } else {
            this.channelId = channelId
        }
    }
}
