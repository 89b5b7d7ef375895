/*
 * Starts the application under Robolectric and checks that the generated App_ is what runs, that
 * its static instance and Helper's are single objects, and that raw resources are found by name.
 */
package com.syrovex.soundboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;

import com.syrovex.soundboard.helper.Helper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void startsAppFromManifestAndResolvesRawResourcesByName() {
        Application app = RuntimeEnvironment.getApplication();

        assertEquals(App_.class, app.getClass());
        assertSame(app, App_.getInstance());
        assertSame(Helper.getInstance(), Helper.getInstance());
        assertEquals(BuildConfig.APPLICATION_ID, app.getPackageName());
        // Looking up a name with type raw yields the generated R id.
        assertEquals(R.raw.tone_low, app.getResources().getIdentifier("tone_low", "raw", app.getPackageName()));
    }
}
