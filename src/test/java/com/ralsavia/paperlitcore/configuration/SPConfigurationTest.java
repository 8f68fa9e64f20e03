/*
 * Checks SPConfiguration as read from the app's bundled settings, and how a project configuration
 * applied on top of it is merged and kept. The bundled URLs point at a local server on port 8089,
 * and placeholders such as {publicationId} are left unfilled.
 */
package com.ralsavia.paperlitcore.configuration;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.ralsavia.paperlitcore.configuration.PaywallConfiguration.PaywallScreen;
import com.ralsavia.paperlitcore.domain.JsonFieldRemover;
import com.ralsavia.reader.display.DisplayType;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SPConfigurationTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void bundledSettingsGiveTheConfiguredValues() {
        SPConfiguration configuration = new SPConfiguration(context, DisplayType.DISPLAY_PHONE);

        assertEquals(Arrays.asList("pub1", "pub2"), configuration.getPublicationCodes());
        assertEquals("http://127.0.0.1:8089/session/login", configuration.getLoginUrl());
        assertEquals("http://127.0.0.1:8089/publications/{publicationId}/issues", configuration.getIssuesUrl());
        assertEquals("http://127.0.0.1:8089/transactions/user?ralsaviaId={ralsaviaId}", configuration.getUserPurchasesUrl());
        assertEquals(true, configuration.isCredentialsDisabled());
        // The paywall screens must come in this exact order: login, subscriptions, then buy.
        assertEquals(Arrays.asList(PaywallScreen.LOGIN, PaywallScreen.SUBSCRIPTIONS, PaywallScreen.BUY),
                configuration.getPaywallItems());
        assertEquals("Sign in to read", configuration.getPaywallTitle());
        // The disabled menu item is left out.
        assertEquals(2, configuration.getMenuConfig().getItems().size());
        assertEquals("ralsavia://opensubscriptions", configuration.getMenuConfig().getItems().get(1).getUrl());
    }

    @Test
    public void projectConfigurationOverridesTheBundledOneAndIsKeptForTheNextStart() {
        SPConfiguration configuration = new SPConfiguration(context, DisplayType.DISPLAY_PHONE);
        JsonFieldRemover project = new JsonFieldRemover().setData(
                "{\"newsstand\":{\"publicationCodes\":[\"pub3\"],\"issuesUrl\":\"http://other/{publicationId}\"}}");

        // Applying the project configuration must also save it, so that an instance built
        // afterwards from the same context reads the merged values back.
        configuration.applyDomainConfiguration(project);
        SPConfiguration restarted = new SPConfiguration(context, DisplayType.DISPLAY_PHONE);

        // The same assertions run on the updated instance and on the newly built one, so they
        // check both the merge and its storage.
        for (SPConfiguration merged : Arrays.asList(configuration, restarted)) {
            assertEquals(Arrays.asList("pub3"), merged.getPublicationCodes());
            assertEquals("http://other/{publicationId}", merged.getIssuesUrl());
            // Keys the project configuration does not name keep their bundled value.
            assertEquals("http://127.0.0.1:8089/publications", merged.getPublicationsUrl());
        }
    }
}
