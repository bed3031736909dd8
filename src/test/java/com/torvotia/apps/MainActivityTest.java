/*
 * Robolectric tests of which page MainActivity's WebView opens: the home address when started from
 * the launcher, and the intent's "address" extra when its "sort" extra is "link".
 */
package com.torvotia.apps;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Runs the activity through create, start and resume, then takes the first child of the
     * content frame (the WebView passed to setContentView) and reads the last URL its shadow
     * recorded.
     */
    private static String loadedUrl(Intent intent) {
        Activity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        return shadowOf((WebView) content.getChildAt(0)).getLastLoadedUrl();
    }

    @Test
    public void loadsHomeFromLauncherAndAddressOfTappedLink() {
        Context context = RuntimeEnvironment.getApplication();
        // A launch intent carries no extras, so "sort" is null and the home page is chosen.
        assertEquals(QuickstartPreferences.URL_home,
                loadedUrl(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())));
        Intent link = new Intent(context, MainActivity.class).putExtra("sort", "link");
        assertEquals("http://news.example/1", loadedUrl(link.putExtra("address", "http://news.example/1")));
    }
}
