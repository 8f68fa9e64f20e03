package ui

import android.os.Bundle
import androidx.fragment.app.DialogFragment

/**
 * A dialog that covers the whole screen.
 */
open class BaseDialogFragment : DialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Setting a full-screen style with no action bar must happen here, before the dialog is
        // built.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Material_Light_NoActionBar)
    }
}
