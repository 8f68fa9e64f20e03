/*
 * Binds a fixed list of publications to chips whose checked state comes from a separate selection
 * list. Tapping a chip only reports the publication to onClick, and the adapter never changes the
 * selection itself. To make chips follow a new selection, the caller passes it to updateItems,
 * which swaps the list and rebinds every row.
 */
package adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.chip.Chip
import com.ralsavia.android.trottoturf.R
import com.ralsavia.paperlitcore.domain.Publication

/**
 * One chip per publication, checked when the publication is selected; a tap is handed to onClick.
 */
class ArchivePublicationChipAdapter(
    private val publications: List<Publication>,
    private var selected: MutableList<Publication>,
    private val onClick: (Publication) -> Unit
) : RecyclerView.Adapter<ArchivePublicationChipAdapter.ChipHolder>() {

    class ChipHolder(val chip: Chip) : RecyclerView.ViewHolder(chip)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ChipHolder(LayoutInflater.from(parent.context).inflate(R.layout.archive_publication_chip, parent, false) as Chip)

    override fun onBindViewHolder(holder: ChipHolder, position: Int) {
        val publication = publications[position]
        holder.chip.text = publication.name
        /**
         * A chip is checked when the selection list contains the publication, as judged by
         * Publication.equals.
         */
        holder.chip.isChecked = selected.contains(publication)
        /**
         * The listener is set again on every bind, so a recycled chip reports its current
         * publication.
         */
        holder.chip.setOnClickListener { onClick(publication) }
    }

    override fun getItemCount() = publications.size

    fun updateItems(selected: MutableList<Publication>) {
        this.selected = selected
        // Every row is rebound because any chip's checked state may have changed.
        notifyDataSetChanged()
    }
}
