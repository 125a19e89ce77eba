/*
 * Checks two build-level facts: how TransFormUtil maps server ad type codes to client codes, and
 * that an AppCompatActivity started from the test manifest has a support action bar.
 */
package com.seldeno.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.support.v7.app.AppCompatActivity;

import com.seldeno.sdk.comm.util.TransFormUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BuildPipelineTest {

    @Test
    public void serverAdTypesMapToClientTypes() {
        // Worked cases: 1 stays 1, 7 becomes 3, 5 stays 5, and 6 has no mapping and yields -1.
        assertEquals(1, TransFormUtil.STYPE2CTYPE(1));
        assertEquals(3, TransFormUtil.STYPE2CTYPE(7));
        assertEquals(5, TransFormUtil.STYPE2CTYPE(5));
        assertEquals(-1, TransFormUtil.STYPE2CTYPE(6));
    }

    @Test
    public void appCompatActivityStartsWithTheManifestTheme() {
        AppCompatActivity activity = Robolectric.setupActivity(AppCompatActivity.class);
        // A null action bar here would mean the activity started without a theme that supplies
        // one.
        assertNotNull(activity.getSupportActionBar());
    }
}
