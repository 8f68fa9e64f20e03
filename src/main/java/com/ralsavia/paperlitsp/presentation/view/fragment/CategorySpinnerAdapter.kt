/*
 * Backs a category spinner whose position 0 is an "all categories" row and whose positions 1..n
 * map to categories.getCategory(position - 1). The closed spinner (getView) and its open list
 * (getDropDownView) both go through createItemView. That method inflates a new row on every call
 * and sets its label, selection mark, prompt, arrow and separator from the position and from which
 * caller asked. selectedCategory holds the current choice, and setSelectedPosition updates it;
 * each row built after that reads it to decide whether to show the selection mark.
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
import com.ralsavia.paperlitcore.domain.CategoryList
import com.ralsavia.paperlitcore.domain.PublicationCategory
import com.ralsavia.paperlitsp.R

class CategorySpinnerAdapter(
    private val context: Context,
    private val categories: CategoryList,
) : BaseAdapter(),
    SpinnerAdapter {
    /**
     * Null means the "all" row is the current choice; otherwise rows are matched to it by
     * categoryId, not by object identity.
     */
    private var selectedCategory: PublicationCategory? = null

    /**
     * One extra slot holds the "all" row ahead of the categories, so with 3 categories the count
     * is 4 and positions run 0..3.
     */
    override fun getCount(): Int = categories.categoryCount + 1

    override fun getItem(position: Int): Any? = if (position > 0) categories.getCategory(position - 1) else false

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

    override fun isEmpty(): Boolean = false

    private fun createItemView(
        position: Int,
        initFromDropDownView: Boolean,
    ): View {
        // A new view is inflated each time and convertView is ignored, so no row can carry over
        // visibility state from another position.
        @SuppressLint("InflateParams")
        val view = inflate(context, R.layout.fragment_search_newstand_category_item, null)

        // Positions above 0 are shifted down by one, so position 2 shows the category at index 1.
        if (position > 0) {
            val category = categories.getCategory(position - 1)
            val nameTextView = view.findViewById<TextView>(R.id.nameTextView)!!

            nameTextView.text = category.name

            val selected = view.findViewById<View>(R.id.selectedImageView)!!
            selected.visibility =
                if (selectedCategory?.categoryId == category.categoryId) {
                    VISIBLE
                } else {
                    GONE
                }
        } else {
            val nameTextView = view.findViewById<TextView>(R.id.nameTextView)!!
            nameTextView.text = context.getString(R.string.sp_filter_by_category_all)

            val prompt = view.findViewById<View>(R.id.prompt)!!
            val selected = view.findViewById<View>(R.id.selectedImageView)!!

            // The prompt and the mark on the "all" row appear only in the open list, and there the
            // mark shows only while no category is chosen.
            if (initFromDropDownView && position == 0) {
                prompt.visibility = VISIBLE
                selected.visibility = if (selectedCategory != null) GONE else VISIBLE
            } else {
                prompt.visibility = GONE
                selected.visibility = GONE
            }
        }

        setArrowVisibility(initFromDropDownView, view)
        setSeparatorVisibility(position, initFromDropDownView, view)

        return view
    }

    private fun setArrowVisibility(
        initFromDropDownView: Boolean,
        view: View,
    ) {
        // The arrow appears only on the closed spinner, never on rows inside the open list.
        view.findViewById<View>(R.id.arrowImageView)!!.visibility =
            if (initFromDropDownView) GONE else VISIBLE
    }

    private fun setSeparatorVisibility(
        position: Int,
        initFromDropDownView: Boolean,
        view: View,
    ) {
        // Every drop-down row except the last gets a divider: with count 4, rows 0..2 show it and
        // row 3 does not, and the closed spinner never shows one.
        view.findViewById<View>(R.id.separator)!!.visibility =
            if (initFromDropDownView && position != count - 1) VISIBLE else GONE
    }

    fun setSelectedPosition(position: Int) {
        // Position 0 clears the choice to null; position 3 selects the category at index 2.
        this.selectedCategory = if (position > 0) categories.getCategory(position - 1) else null
        notifyDataSetChanged()
    }
}
