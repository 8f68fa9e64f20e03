package com.ralsavia.paperlitcore.domain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralsavia.reader.ReaderApplication;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = ReaderApplication.class)
public class AppAccountListTest {

    @Test
    public void keepsTheAccountAcrossANewInstance() throws Exception {
        // the list is a singleton: start from this test's application, not one an earlier test made it for
        Field instance = AppAccountList.class.getDeclaredField("instance");
        // The private static field is cleared by reflection, so that getInstance builds a new
        // list.
        instance.setAccessible(true);
        instance.set(null, null);
        AppAccountList.getInstance(RuntimeEnvironment.getApplication())
                .parseAccountList("{\"items\":[{\"ralsaviaId\":\"r-42\",\"type\":\"sso\"}]}");

        // a new start of the app: the account is read back from the stored, encrypted copy
        instance.set(null, null);
        AppAccountList reloaded = AppAccountList.getInstance(RuntimeEnvironment.getApplication());

        // The ralsaviaId parsed before the reset comes back from storage.
        assertEquals("r-42", reloaded.getAppAccount().getRalsaviaId());
    }

    @Test
    public void resetToDefaultEmptiesTheAccount() {
        // This test takes whatever instance exists, and parses its own account first so it does
        // not depend on that instance's state.
        AppAccountList accounts = AppAccountList.getInstance(RuntimeEnvironment.getApplication());
        accounts.parseAccountList("{\"items\":[{\"ralsaviaId\":\"r-42\"}]}");

        accounts.resetToDefault();

        assertTrue(AppAccountList.isAccountEmpty(accounts));
    }
}
