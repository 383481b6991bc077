/*
 * Launches MainActivity under Robolectric and reads its helper field directly, checking that
 * starting the activity leaves the song and artist tables present but empty.
 */
package com.fenvator.fenvator;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startCreatesBothTablesEmpty() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(Integer.valueOf(0), activity.mydb.getSongCount(activity.mydb));
        assertEquals(0, activity.mydb.getArtists(activity.mydb).getCount());
    }
}
