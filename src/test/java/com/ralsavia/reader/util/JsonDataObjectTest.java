/*
 * Checks two rules of the JSON-backed configuration classes: how a JSON null merges over an
 * existing section, and which value enables a section.
 */
package com.ralsavia.reader.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralsavia.paperlitcore.configuration.SPConfiguration;
import com.ralsavia.paperlitcore.configuration.OnboardingConfiguration;
import com.ralsavia.reader.display.DisplayType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class JsonDataObjectTest {

    @Test
    public void aJsonNullMergedOverASectionReplacesIt() {
        SPConfiguration configuration = new SPConfiguration(RuntimeEnvironment.getApplication(), DisplayType.DISPLAY_PHONE);

        // A JSON null merged over the newsstand section leaves that key null.
        configuration.mergeAll("{\"newsstand\": null}");

        assertTrue(configuration.getDataAsJsonObject().isNull("newsstand"));
    }

    @Test
    public void onlyABooleanTrueEnablesASection() {
        // null, the string "true" and the number 1 are each rejected. The value is used as the
        // assertion message, so a failure names the case that broke.
        for (String value : new String[] {"null", "\"true\"", "1"}) {
            assertFalse(value, new OnboardingConfiguration().setData("{\"enabled\": " + value + "}").isEnabled());
        }
        // Only the JSON boolean true enables a section.
        assertTrue(new OnboardingConfiguration().setData("{\"enabled\": true}").isEnabled());
    }
}
