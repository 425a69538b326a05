package com.lordevex.app.famio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsWithManifestAndBothPlugins() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertEquals("com.lordevex.app.famio", activity.getPackageName());
        assertNotNull(activity.getBridge().getPlugin("NativeLocationUploader"));
        assertNotNull(activity.getBridge().getPlugin("NativeVolume"));
    }
}
