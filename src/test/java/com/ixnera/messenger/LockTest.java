/*
 * Robolectric tests of the passcode lock that can appear when the main screen returns to the
 * foreground. setUp turns the passcode on with PIN 2580 before each test. The tests drive the
 * activity lifecycles by hand, backdate the stored LOCK_TIME and then read which screens were
 * started. started empties the application's queue of started activities and keeps the last one of
 * the requested class. type finds the digit buttons on the PIN pad and clicks them in order, and
 * PasscodeTest reuses both helpers.
 */
package com.ixnera.messenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.ixnera.messenger.util.PrefsStore;
import com.messengerforall.messagingpro.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import support.Host;

@RunWith(RobolectricTestRunner.class)
public class LockTest {

    @BeforeClass
    public static void startServer() {
        // Starts the test server once for the whole class, before any activity is built.
        Host.startServer();
    }

    @Before
    public void setUp() {
        // Resets the shared singletons so stored state from one test cannot reach the next; the
        // two preferences then turn the lock on with the PIN that the tests type later.
        Host.resetSingletons();
        PrefsStore.put("PasscodeEnable", true);
        PrefsStore.put("PASSCODE", "2580");
    }

    /** A return from outside after more than 60 s raises LockScreen (not within 60 s); only the right PIN unlocks. */
    @Test
    public void returnAfterAMinuteAsksForThePasscode() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // A fresh launch must not lock, and this call also empties the queue so that later checks
        // see only new starts.
        assertNull(startedLockScreen());

        main.pause().stop();
        // Backdating LOCK_TIME by 30_000 ms stands for a 30 s absence, which is under the 60 s
        // limit the test names, so no lock screen may start.
        PrefsStore.put("LOCK_TIME", System.currentTimeMillis() - 30_000);
        main.restart().resume();
        assertNull(startedLockScreen());

        main.pause().stop();
        // 61_000 ms puts the absence just past one minute, so this resume must start LockScreen.
        PrefsStore.put("LOCK_TIME", System.currentTimeMillis() - 61_000);
        main.restart().resume();
        Intent lock = startedLockScreen();
        assertNotNull(lock);

        // Builds LockScreen from the intent that the main screen started, so any extras it carries
        // reach the screen.
        Activity screen = Robolectric.buildActivity(LockScreen.class, lock).setup().get();
        // A wrong PIN must show the mismatch toast and leave the screen open; the right PIN must
        // finish it.
        type(screen, "1234");
        assertEquals("Passcode does not match", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        type(screen, "2580");
        assertTrue(screen.isFinishing());
    }

    /** Foreground count: coming back from another app screen, however late, does not lock. */
    @Test
    public void navigationInsideTheAppDoesNotLock() {
        Class<?>[] screens = {AddAccountActivity.class, DownloadManagerActivity.class,
                CreatePassActivity.class, ConfirmPassActivity.class, ChangePassActivity.class};
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Each in-app screen comes to the front while the main screen stops; the LOCK_TIME 120 s
        // in the past would lock a return from outside, so a null result shows that a handoff
        // inside the app is told apart.
        for (Class<?> screen : screens) {
            ActivityController<? extends Activity> other =
                    Robolectric.buildActivity(screen.asSubclass(Activity.class)).setup();
            main.pause().stop();
            PrefsStore.put("LOCK_TIME", System.currentTimeMillis() - 120_000);
            // Drops anything started so far, so the assertion below sees only starts caused by the
            // return.
            startedLockScreen();
            // The order copies a real handoff: the other screen pauses before the main screen
            // restarts, and it stops only after the main screen resumes.
            other.pause();
            main.restart().resume();
            other.stop().destroy();
            // The screen's simple name is the failure message, so a failure names the screen that
            // locked.
            assertNull(screen.getSimpleName(), startedLockScreen());
        }
    }

    private static Intent startedLockScreen() {
        return started(LockScreen.class);
    }

    /** Drains the started activities (the library may start its promo too); returns the one of the given class, or null. */
    static Intent started(Class<? extends Activity> screen) {
        Intent found = null;
        Intent next;
        // Reads until the queue is empty, so a later match overwrites an earlier one. For example,
        // a promo followed by LockScreen yields the LockScreen intent. Intents without a component
        // are skipped.
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(screen.getName())) {
                found = next;
            }
        }
        return found;
    }

    /**
     * Clicks, for each character of the PIN in turn, the button whose text is that digit; a digit
     * with no button gives null, and the click then throws a NullPointerException.
     */
    static void type(Activity activity, String pin) {
        ViewGroup pad = activity.findViewById(R.id.blurlockview);
        for (char digit : pin.toCharArray()) {
            digitButton(pad, String.valueOf(digit)).performClick();
        }
    }

    /**
     * Depth-first search of the view tree: a Button whose text equals the digit is returned at
     * once, otherwise each child group is searched in order; null means no match anywhere below.
     */
    private static Button digitButton(ViewGroup group, String digit) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof Button && digit.contentEquals(((Button) child).getText())) {
                return (Button) child;
            }
            if (child instanceof ViewGroup) {
                Button found = digitButton((ViewGroup) child, digit);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
