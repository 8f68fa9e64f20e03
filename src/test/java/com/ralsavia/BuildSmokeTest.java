package com.ralsavia;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import static org.junit.Assert.*;
@RunWith(RobolectricTestRunner.class)
public class BuildSmokeTest {
  @Test public void appName() { assertEquals("Trottoturf", RuntimeEnvironment.getApplication().getString(com.ralsavia.android.trottoturf.R.string.app_name)); }
}
