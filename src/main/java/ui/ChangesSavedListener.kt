package ui

import com.ralsavia.paperlitcore.domain.Publication

/**
 * Told when a publication filter is saved: all the publications offered and the ones selected.
 */
interface ChangesSavedListener {
    /**
     * The second list is the selected subset of the first.
     */
    fun onChangesSaved(publications: ArrayList<Publication>, filteredPublications: ArrayList<Publication>)
}
