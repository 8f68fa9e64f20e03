/*
 * Backs a spinner offering a fixed pair of search filters, CONTENT then TITLE, kept in the
 * companion so other code can read the same order through getTypes. Like the category spinner,
 * getView and getDropDownView both build a freshly inflated row in createItemView. That method
 * labels the row from the filter's labelResId and marks it when it equals selectedType.
 * setSelectedPosition replaces selectedType by index.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment

import android.annotation.SuppressLint
import android.content.Context
import android.database.DataSetObserver
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.View.inflate
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.SpinnerAdapter
import android.widget.TextView
import com.ralsavia.paperlitcore.model.SearchFilter
import com.ralsavia.paperlitsp.R

class ContentTypeSpinnerAdapter(
    private val context: Context,
    private var selectedType: SearchFilter?,
) : BaseAdapter(),
    SpinnerAdapter {
    companion object {
        /**
         * The list order defines the positions: 0 is CONTENT and 1 is TITLE.
         */
        private val types = listOf(SearchFilter.CONTENT, SearchFilter.TITLE)

        fun getTypes(): List<SearchFilter> = this.types
    }

    override fun getCount(): Int = types.count()

    override fun getItem(position: Int): Any = types[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(
        position: Int,
        convertView: View?,
        parent: ViewGroup,
    ): View = createItemView(position, false)

    override fun getDropDownView(
        position: Int,
        convertView: View?,
        parent: ViewGroup,
    ): View = createItemView(position, true)

    override fun getItemViewType(position: Int): Int = 0

    override fun getViewTypeCount(): Int = 1

    override fun hasStableIds(): Boolean = false

    override fun registerDataSetObserver(dataSetObserver: DataSetObserver) {}

    override fun unregisterDataSetObserver(dataSetObserver: DataSetObserver) {}

    override fun isEmpty(): Boolean = types.isEmpty()

    private fun createItemView(
        position: Int,
        initFromDropDownView: Boolean,
    ): View {
        // position must be 0 or 1; any other value throws from the list lookup.
        val type = types[position]

        @SuppressLint("InflateParams")
        val view = inflate(context, R.layout.fragment_search_newstand_type_item, null)

        val nameTextView = view.findViewById<TextView>(R.id.nameTextView)!!
        nameTextView.text = context.getString(type.labelResId)

        // Only the first row of the open list turns its prompt on.
        if (initFromDropDownView && position == 0) {
            view.findViewById<View>(R.id.prompt)!!.visibility = VISIBLE
        }

        val selected = view.findViewById<View>(R.id.selectedImageView)!!
        // Equality with selectedType decides the mark, so a null selectedType leaves every row
        // unmarked.
        selected.visibility = if (selectedType != type) GONE else VISIBLE

        setArrowVisibility(initFromDropDownView, view)
        setSeparatorVisibility(position, initFromDropDownView, view)

        return view
    }

    private fun setArrowVisibility(
        initFromDropDownView: Boolean,
        view: View,
    ) {
        val arrow = view.findViewById<View>(R.id.arrowImageView)!!
        arrow.visibility = if (initFromDropDownView) GONE else VISIBLE
    }

    private fun setSeparatorVisibility(
        position: Int,
        initFromDropDownView: Boolean,
        view: View,
    ) {
        // With two types, only row 0 of the open list shows a divider.
        view.findViewById<View>(R.id.separator)!!.visibility =
            if (initFromDropDownView && position != count - 1) VISIBLE else GONE
    }

    fun setSelectedPosition(position: Int) {
        // An index outside 0..1 throws here before anything is changed.
        this.selectedType = types[position]
        notifyDataSetChanged()
    }
}
