package actions

import deeplink.DeepLinkAction

/**
 * An action that behaves differently when it is opened from the menu.
 */
interface FlaggedMenuAction : DeepLinkAction {
    /**
     * Whether the action was opened from the menu.
     */
    var isMenuAdded: Boolean
}
