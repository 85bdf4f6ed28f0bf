/*
 * Robolectric tests of the passcode settings: turning the lock on with a new PIN, turning it off,
 * and changing the PIN. Each step clicks the settings switch or a button, takes the started
 * screen's intent with LockTest.started, builds that screen from it and types PINs with
 * LockTest.type. Results are read back from both PrefsStore and PasswordStore, and messages from
 * the latest toast. title reads the first child of the PIN pad as the screen's prompt.
 */
package com.ixnera.messenger;

import static com.ixnera.messenger.LockTest.started;
import static com.ixnera.messenger.LockTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixnera.messenger.util.PrefsStore;
import com.messengerforall.messagingpro.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import support.Host;

@RunWith(RobolectricTestRunner.class)
public class PasscodeTest {

    @BeforeClass
    public static void startServer() {
        Host.startServer();
    }

    @Before
    public void setUp() {
        // Only resets the singletons, so the passcode stays off unless a test turns it on.
        Host.resetSingletons();
    }

    /** Enable → create PIN → confirm (a mismatch says so) → the PIN is stored. */
    @Test
    public void enablingCreatesAndConfirmsThePasscode() {
        Activity settings = Robolectric.buildActivity(SettingPassActivity.class).setup().get();
        settings.findViewById(R.id.switchEnablePasscode).performClick();
        Intent create = started(CreatePassActivity.class);
        // The enable flag is already stored when the create screen starts, before any PIN exists.
        assertEquals(true, PrefsStore.get("PasscodeEnable", false));

        Activity creating = Robolectric.buildActivity(CreatePassActivity.class, create).setup().get();
        assertEquals("Create new passcode", title(creating));
        type(creating, "2580");
        Intent confirm = started(ConfirmPassActivity.class);

        Activity confirming = Robolectric.buildActivity(ConfirmPassActivity.class, confirm).setup().get();
        // A confirmation of 1111 against 2580 shows the toast and keeps the screen open; the
        // matching PIN finishes it and stores 2580 in both stores.
        type(confirming, "1111");
        assertEquals("Passcode does not match", ShadowToast.getTextOfLatestToast());
        assertFalse(confirming.isFinishing());
        type(confirming, "2580");
        assertTrue(confirming.isFinishing());
        assertEquals("2580", PrefsStore.get("PASSCODE", ""));
        assertEquals("2580", PasswordStore.getPassword(confirming));
    }

    /** With the passcode on, the settings ask for it first; switching it off clears it. */
    @Test
    public void disablingClearsThePasscode() {
        PrefsStore.put("PasscodeEnable", true);
        PrefsStore.put("PASSCODE", "2580");
        Activity settings = Robolectric.buildActivity(SettingPassActivity.class).setup().get();
        // With the lock on, opening the settings starts LockScreen first.
        assertNotNull(started(LockScreen.class));

        settings.findViewById(R.id.switchEnablePasscode).performClick();
        assertEquals(false, PrefsStore.get("PasscodeEnable", true));
        // The default "x" shows that an empty string was actually stored, rather than the key
        // being absent.
        assertEquals("", PrefsStore.get("PASSCODE", "x"));
        settings.findViewById(R.id.changePassword).performClick();
        // With the lock off, change password starts nothing.
        assertNull(started(ChangePassActivity.class));
    }

    /** A wrong old PIN and a mismatched confirmation say so; old → new → confirm stores it. */
    @Test
    public void changingChecksTheOldPasscodeAndTheConfirmation() {
        PrefsStore.put("PasscodeEnable", true);
        PrefsStore.put("PASSCODE", "2580");
        // The PIN is written to both stores, as the enable flow leaves it.
        PasswordStore.savePassword(RuntimeEnvironment.getApplication(), "2580");
        Activity settings = Robolectric.buildActivity(SettingPassActivity.class).setup().get();
        settings.findViewById(R.id.changePassword).performClick();
        Intent change = started(ChangePassActivity.class);

        Activity changing = Robolectric.buildActivity(ChangePassActivity.class, change).setup().get();
        type(changing, "1111");
        assertEquals("Passcodes do not match", ShadowToast.getTextOfLatestToast());
        // Clears the recorded toasts, so the mismatch check below cannot match the earlier toast.
        ShadowToast.reset();
        type(changing, "2580");
        assertEquals("Enter new passcode", title(changing));
        type(changing, "1357");
        assertEquals("Confirm new passcode", title(changing));
        // 1358 differs from the new 1357, so the toast returns and the screen stays open; 1357
        // then finishes it and is stored.
        type(changing, "1358");
        assertEquals("Passcodes do not match", ShadowToast.getTextOfLatestToast());
        assertFalse(changing.isFinishing());
        type(changing, "1357");
        assertTrue(changing.isFinishing());
        assertEquals("1357", PrefsStore.get("PASSCODE", ""));
        assertEquals("1357", PasswordStore.getPassword(changing));
    }

    /**
     * Relies on the pad's first child being the TextView that shows the prompt.
     */
    private static String title(Activity activity) {
        ViewGroup pad = activity.findViewById(R.id.blurlockview);
        return ((TextView) pad.getChildAt(0)).getText().toString();
    }
}
