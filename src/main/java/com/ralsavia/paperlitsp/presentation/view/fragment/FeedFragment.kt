/*
 * Lists the article titles of one channel. The fragment arguments hold the channel id and title,
 * and onViewCreated loads from them. loadChannel writes the new values back into the arguments,
 * fetches the edition on threadExecutor, and posts either the titles or the error to
 * postExecutionThread. The dependencies are injected in onCreate, and a null executor means
 * nothing loads.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.ralsavia.paperlitcore.api.ApiException
import com.ralsavia.paperlitcore.api.RalsaviaApi
import com.ralsavia.paperlitsp.internal.utils.Injector
import com.ralsavia.reader.domain.executor.ThreadExecutor
import com.ralsavia.reader.domain.executor.Scheduler
import java.io.IOException

/**
 * The articles of one channel, loaded from the server in the background.
 */
class FeedFragment : Fragment() {

    /**
     * The fields are nullable and set by Injector.inject in onCreate.
     */
    var api: RalsaviaApi? = null
    var threadExecutor: ThreadExecutor? = null
    var postExecutionThread: Scheduler? = null

    /**
     * Created in onCreateView, so a load whose results post before the view exists finds it
     * uninitialised.
     */
    private lateinit var articlesAdapter: ArrayAdapter<String>

    companion object {
        private const val CHANNEL_ID = "FeedFragment.channelId"
        private const val TITLE = "FeedFragment.title"

        @JvmStatic
        fun newInstance(channelId: Int, title: String): Fragment = FeedFragment().apply {
            arguments = Bundle().apply {
                putInt(CHANNEL_ID, channelId)
                putString(TITLE, title)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Injector.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Each view creation makes a new adapter, and the previous view's titles are not carried
        // over.
        articlesAdapter = ArrayAdapter(requireContext(), android.R.layout.simple_list_item_1)
        return ListView(requireContext()).apply { adapter = articlesAdapter }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadChannel(requireArguments().getInt(CHANNEL_ID), requireArguments().getString(TITLE, ""))
    }

    /**
     * Shows the articles of the given channel in place of the ones shown.
     */
    fun loadChannel(channelId: Int, title: String) {
        // Storing the channel means a recreated view reloads this channel rather than the one
        // given to newInstance.
        requireArguments().putInt(CHANNEL_ID, channelId)
        requireArguments().putString(TITLE, title)
        // The safe call skips the load silently when no executor was injected.
        threadExecutor?.execute {
            try {
                // This runs off the main thread, and api must have been injected by now.
                val articles = api!!.loadEdition(channelId, false).articles
                postExecutionThread?.post {
                    // The adapter changes run on the post thread, replacing the old titles with
                    // the new ones in one step.
                    articlesAdapter.clear()
                    articlesAdapter.addAll(articles.map { it.title })
                }
            } catch (e: IOException) {
                // Errors are posted as well, so showError touches the adapter on the same thread
                // as the success path.
                postExecutionThread?.post { showError(e) }
            } catch (e: ApiException) {
                postExecutionThread?.post { showError(e) }
            }
        }
    }

    private fun showError(e: Exception) {
        articlesAdapter.clear()
        // context is null if the fragment was detached before the post ran; the list is still
        // cleared, but no toast is shown.
        context?.let { Toast.makeText(it, e.message, Toast.LENGTH_SHORT).show() }
    }
}
