/*
 * Checks that ResourceLabels maps a view's colors, and a label string resource, back to the
 * resource id of their configuration key.
 */
package com.ralsavia.paperlitcore.configuration;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ralsavia.paperlitcore.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourceLabelsTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final ResourceLabels labels = new ResourceLabels();

    @Test
    public void viewColorsGiveTheKeysOfTheirConfiguredColors() {
        TextView view = new TextView(context);
        // The view holds only the resolved color values, and the labels must map these back to the
        // keys of the color resources they came from.
        view.setTextColor(ContextCompat.getColor(context, R.color.primary_tint_color_2));
        view.setBackgroundColor(ContextCompat.getColor(context, R.color.accent_background_color_1));

        assertEquals(R.string.key_primary_tint_color_2, labels.getTextColorKey(view));
        assertEquals(R.string.key_accent_background_color_1, labels.getBackgroundColorKey(view));
    }

    @Test
    public void bothLoginLabelsGiveTheLoginKey() {
        // Two different label resources, login_label and sp_login, both map to the same login key.
        assertEquals(R.string.key_login_label, labels.getLabelKey(R.string.login_label));
        assertEquals(R.string.key_login_label, labels.getLabelKey(R.string.sp_login));
    }
}
