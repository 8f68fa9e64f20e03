/*
 * Starts the StandIn server, resets process state, launches the home activity and waits until it
 * is shown. It then prints the toolbar title, each menu title and each tab, marking the selected
 * one. Once the selected publication's issues have loaded, it walks that page's views and prints
 * their texts. The @After hook closes the server even when the test fails part way.
 */
package com.ralsavia.paperlitsp;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.tabs.TabLayout;
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start command: starts the launcher activity under Robolectric against the content
 * server stand-in and prints what the home screen
 * shows. With -Drobolectric.graphicsMode=NATIVE (where Robolectric has native graphics for the
 * machine) it also saves the screen as target/home.png.
 *
 *     mvn -B test -Dtest=StartApp [-Drobolectric.graphicsMode=NATIVE]
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @After
    public void stopServer() {
        HomeLauncher.closeServer();
    }

    @Test
    public void start() throws Exception {
        HomeLauncher.startServer();
        HomeLauncher.resetProcessState();
        // The server and the state reset come before the launch, so the home screen starts against
        // the fresh server.
        PPNativeHomeActivity home = new HomeLauncher().launch();
        HomeLauncher.waitUntilShown(home);

        Toolbar toolbar = home.findViewById(R.id.native_home_activity_toolbar_newsstand_level);
        System.out.println("Toolbar: " + toolbar.getTitle());
        for (int i = 0; i < toolbar.getMenu().size(); i++)
            System.out.println("Menu: " + toolbar.getMenu().getItem(i).getTitle());
        TabLayout tabs = home.getSlidingTabLayout();
        for (int i = 0; i < tabs.getTabCount(); i++)
            System.out.println("Tab: " + tabs.getTabAt(i).getText() + (i == tabs.getSelectedTabPosition() ? " (selected)" : ""));
        // Wait for the issues first, or the page would print before its rows exist.
        HomeLauncher.waitForIssues(home);
        printTexts(HomeLauncher.currentPage(home).getView(), "  ");

        // Only the exact value "NATIVE" turns on the screenshot. Any other value, or none, skips
        // it.
        if ("NATIVE".equals(System.getProperty("robolectric.graphicsMode"))) {
            View root = home.getWindow().getDecorView();
            // Sized to the decor view. A zero width or height would make createBitmap throw
            // IllegalArgumentException.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File png = new File("target/home.png");
            // Creates target/ if needed. The result is not checked, so a failure shows up when the
            // file is opened.
            png.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(png)) {
                // PNG is lossless, so the quality value 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen saved to " + png.getAbsolutePath());
        }
    }

    /**
     * Prints the texts the selected publication's page shows (its issues).
     */
    private static void printTexts(View view, String indent) {
        // A view that is INVISIBLE or GONE is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE)
            return;
        // Views with empty text print nothing. The same indent is passed down, so the output stays
        // flat.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println(indent + ((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                printTexts(((ViewGroup) view).getChildAt(i), indent);
    }
}
