package com.ixnera.messenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;

import com.messengerforall.messagingpro.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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

    /** J16: the download manager screen shows its grid, empty. */
    @Test
    public void downloadManagerShowsAnEmptyGrid() {
        Activity screen = Robolectric.buildActivity(DownloadManagerActivity.class).setup().get();
        GridView grid = screen.findViewById(R.id.PhoneVideoList);
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(0, grid.getAdapter().getCount());
        assertEquals(0, grid.getChildCount());
    }

    /** J17: the add account screen shows; its back button closes it. */
    @Test
    public void addAccountShowsWithItsBackButton() {
        Activity screen = Robolectric.buildActivity(AddAccountActivity.class).setup().get();
        View back = screen.findViewById(R.id.imageButtonBack);
        assertEquals(View.VISIBLE, back.getVisibility());
        back.performClick();
        assertTrue(screen.isFinishing());
    }
}
