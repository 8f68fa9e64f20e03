/*
 * Checks that placeholders in a URL are replaced with the device id, the bundle id, today's date
 * and the logged-in user's id. The user id comes from an account list parsed just before the call.
 */
package com.ralsavia.reader.util;

import static org.junit.Assert.assertEquals;

import com.ralsavia.paperlitcore.domain.AppAccountList;
import com.ralsavia.paperlitcore.settings.AppSettings;
import com.ralsavia.reader.ReaderApplication;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = ReaderApplication.class)
public class ParamsReplacerHelperTest {

    @Test
    public void fillsTheDeviceDateAndAccountPlaceholders() {
        // The loginUserId contains a space, so the test also covers how the replacement is
        // encoded.
        AppAccountList.getInstance(RuntimeEnvironment.getApplication())
                .parseAccountList("{\"items\":[{\"ralsaviaId\":\"r-7\",\"loginUserId\":\"u 7\"}]}");

        String url = ParamsReplacerHelper.replaceDefaultParams(
                "http://localhost:8080/issues?device={deviceId}&bundle={bundleId}&date={date}&user={loginUserId}");

        // The date is today in local time in yyyyMMdd form, and "u 7" becomes "u+7", the space
        // encoded as a plus sign.
        assertEquals("http://localhost:8080/issues?device=" + AppSettings.getInstance().getDeviceId()
                + "&bundle=com.ralsavia.android.trottoturf&date=" + new SimpleDateFormat("yyyyMMdd").format(new Date())
                + "&user=u+7", url);
    }
}
