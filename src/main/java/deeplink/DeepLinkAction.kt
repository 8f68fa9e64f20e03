package deeplink

/**
 * What a deep link does when it runs.
 */
interface DeepLinkAction {
    /**
     * Resolving a link does nothing until this is called.
     */
    fun execute()
}
