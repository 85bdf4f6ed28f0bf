/*
 * Robolectric smoke tests for two secondary screens, run with the test server up and the
 * singletons reset before each test. One checks that the download manager's grid starts empty and
 * that MediaListAdapter rebinds a recycled row to a new item. The other checks that the
 * add-account screen's back button finishes the screen.
 */
package com.ixnera.messenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.messengerforall.messagingpro.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import support.Host;

@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest {

    @BeforeClass
    public static void startServer() {
        Host.startServer();
    }

    @Before
    public void setUp() {
        Host.resetSingletons();
    }

    /** The download manager screen shows its grid, empty; a recycled row shows its new item. */
    @Test
    public void downloadManagerShowsAnEmptyGrid() {
        Activity screen = Robolectric.buildActivity(DownloadManagerActivity.class).setup().get();
        GridView grid = screen.findViewById(R.id.PhoneVideoList);
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(0, grid.getAdapter().getCount());
        assertEquals(0, grid.getChildCount());

        // Builds the adapter directly with two items, apart from the screen's own list, which is
        // empty.
        MediaListAdapter adapter = new MediaListAdapter(screen, new ArrayList<>(Arrays.asList(
                new MediaItem(1, "one.mp4", "/sdcard/one.mp4"), new MediaItem(2, "two.mp4", "/sdcard/two.mp4"))));
        // The row built for position 0 is passed back as the convertView for position 1, so the
        // reused row must show the second item's name.
        View row = adapter.getView(1, adapter.getView(0, null, grid), grid);
        assertEquals("two.mp4", ((TextView) row.findViewById(R.id.media_display_name)).getText().toString());
    }

    /** The add account screen shows; its back button closes it. */
    @Test
    public void addAccountShowsWithItsBackButton() {
        Activity screen = Robolectric.buildActivity(AddAccountActivity.class).setup().get();
        View back = screen.findViewById(R.id.imageButtonBack);
        assertEquals(View.VISIBLE, back.getVisibility());
        // Clicking back must finish the screen, not just hide the button.
        back.performClick();
        assertTrue(screen.isFinishing());
    }
}
