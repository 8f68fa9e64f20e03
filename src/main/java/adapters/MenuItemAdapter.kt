/*
 * Shows menu entries as rows inflated from menu_entry_item. Each holder looks up its icon and
 * title views once, and each bind fills them from the entry at that position. A tap on the row
 * passes that entry to the listener. The entry list is fixed when the adapter is created.
 */
package adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ralsavia.android.trottoturf.R
import presenters.MenuEntry

/**
 * Rows of menu entries (icon and title); a tap hands the entry to the listener.
 */
class MenuItemAdapter(
    private val entries: List<MenuEntry>,
    private val listener: (MenuEntry) -> Unit
) : RecyclerView.Adapter<MenuItemAdapter.ViewHolder>() {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * The layout must contain both ids; a missing view makes the !! throw when the holder is
         * created.
         */
        val iconImageView: ImageView = view.findViewById(R.id.menuEntryIconImageView)!!
        val titleTextView: TextView = view.findViewById(R.id.menuEntryTitleTextView)!!
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.menu_entry_item, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val entry = entries[position]
        holder.titleTextView.text = entry.title
        // An iconDrawableId of 0 means the entry has no icon.
        if (entry.iconDrawableId != 0) {
            holder.iconImageView.setImageResource(entry.iconDrawableId)
            // Both branches set visibility because holders are reused. Otherwise a recycled row
            // could keep a hidden or stale icon.
            holder.iconImageView.visibility = View.VISIBLE
        } else {
            holder.iconImageView.visibility = View.GONE
        }
        // The entry is captured per bind, so recycled rows report their own entry.
        holder.itemView.setOnClickListener { listener(entry) }
    }

    override fun getItemCount() = entries.size
}
