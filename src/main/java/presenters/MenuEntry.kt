package presenters

/**
 * One row of the account menu: its title, the URL it runs and its icon (URL or drawable).
 */
data class MenuEntry(
    val title: String?,
    val url: String?,
    val path: String? = null,
    val iconUrl: String? = null,
    val iconDrawableId: Int = 0
)
