/*
 * Runs a search from the typed query, the chosen search type and the chosen category, and lists
 * the names of the issues found. onViewCreated wires the query field and both spinners. The editor
 * action, and any spinner choice once a query is typed, call search. search hands the current
 * filter, text and categoryId to the search use case, with this fragment as the callback. Results
 * arrive in onResults or onError, and both replace the list's contents.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ListView
import android.widget.Spinner
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import com.ralsavia.paperlitcore.domain.CategoryList
import com.ralsavia.paperlitcore.domain.PublicationCategory
import com.ralsavia.paperlitcore.domain.SearchResultList
import com.ralsavia.paperlitcore.domain.error.ContentResponse
import com.ralsavia.paperlitcore.model.SearchFilter
import com.ralsavia.paperlitsp.R
import com.ralsavia.paperlitsp.interactors.SearchUseCase
import com.ralsavia.paperlitsp.internal.utils.Injector
import com.ralsavia.paperlitsp.presentation.home.HomePresenter

/**
 * The search screen: the query, what to search in (content or issue names), the category of the
 * home's publications to search in ("all" for every one), and the issues found.
 */
class SearchFragment : DialogFragment(), SearchUseCase.SearchCallback {

    /**
     * While this is null, search does nothing.
     */
    var searchUseCase: SearchUseCase? = null

    private lateinit var queryEditText: EditText
    private lateinit var resultsAdapter: ArrayAdapter<String>
    private var filter = SearchFilter.CONTENT
    /**
     * This is null before any choice, and when the chosen category entry is not a
     * PublicationCategory.
     */
    private var categoryId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The dialog's style must be set before its dialog is created, which happens after
        // onCreate.
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Material_Light_NoActionBar)
        Injector.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_search_newstand, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        queryEditText = view.requireViewById(R.id.searchEditText)
        // Any editor action runs the search and is reported as handled, whichever key or IME
        // action fired it.
        queryEditText.setOnEditorActionListener { _, _, _ ->
            search()
            true
        }

        val typeAdapter = ContentTypeSpinnerAdapter(requireContext(), filter)
        onSelection(view.requireViewById(R.id.typeSpinner), typeAdapter) { position ->
            typeAdapter.setSelectedPosition(position)
            // The type adapter's items must be SearchFilter values, or this cast throws.
            filter = typeAdapter.getItem(position) as SearchFilter
        }

        // Without loaded categories, the spinner gets an empty CategoryList.
        val categoryAdapter = CategorySpinnerAdapter(requireContext(), HomePresenter.getInstance().categories ?: CategoryList())
        onSelection(view.requireViewById(R.id.categorySpinner), categoryAdapter) { position ->
            categoryAdapter.setSelectedPosition(position)
            categoryId = (categoryAdapter.getItem(position) as? PublicationCategory)?.categoryId
        }

        resultsAdapter = ArrayAdapter(requireContext(), android.R.layout.simple_list_item_1)
        view.requireViewById<ListView>(R.id.resultsListView).adapter = resultsAdapter
    }

    /**
     * A new choice in a spinner searches again for the query already typed.
     */
    private fun onSelection(spinner: Spinner, adapter: android.widget.SpinnerAdapter, select: (Int) -> Unit) {
        spinner.adapter = adapter
        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                select(position)
                // A spinner also reports its initial selection once it is laid out. With no query
                // typed, that report changes the state but starts no search.
                if (queryEditText.text.isNotEmpty()) search()
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
    }

    private fun search() {
        searchUseCase?.execute(filter, queryEditText.text.toString(), null, categoryId, this)
    }

    override fun onResults(searchResultList: SearchResultList) {
        resultsAdapter.clear()
        // Each result shows as its issue name, replacing the previous results.
        resultsAdapter.addAll(searchResultList.results.map { it.issueName })
    }

    override fun onError(errorBundle: ContentResponse) {
        // Old results are cleared so they do not stay on screen under the error message.
        resultsAdapter.clear()
        Toast.makeText(queryEditText.context, errorBundle.message, Toast.LENGTH_SHORT).show()
    }
}
