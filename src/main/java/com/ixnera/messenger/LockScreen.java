/*
 * onCreate makes the stored PASSCODE, or "" when none is stored, the password the lock view
 * accepts, and registers this activity as both of its listeners. a(String) finishes the screen and
 * b(String) shows a mismatch toast. Back presses are swallowed.
 */
package com.ixnera.messenger;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.ixnera.messenger.util.PrefsStore;
import com.messengerforall.messagingpro.R;
import com.nightonke.blurlockview.BlurLockView;
import com.nightonke.blurlockview.b;

/**
 * Asks for the stored passcode; only the right one closes the screen.
 */
public class LockScreen extends Activity implements BlurLockView.a, BlurLockView.b {

    BlurLockView lockView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lock_screen_activity);
        lockView = findViewById(R.id.blurlockview);
        lockView.setOnPasswordInputListener(this);
        lockView.setOnLeftButtonClickListener(this);
        lockView.a(b.NUMBER, true);
        lockView.setTitle(getString(R.string.input_password));
        // PrefsStore.get returns a String here because the default passed is a String.
        lockView.setCorrectPassword((String) PrefsStore.get("PASSCODE", ""));
        lockView.setRightButton(getString(R.string.clear));
        lockView.setLeftButton("");
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with onStop, so MainApplication's count rises and falls once for each visible
        // period of this screen.
        MainApplication.activityStarted();
    }

    @Override
    protected void onStop() {
        super.onStop();
        MainApplication.activityStopped();
    }

    @Override
    public void a(String password) {
        finish();
    }

    @Override
    public void b(String wrongPassword) {
        Toast.makeText(this, getString(R.string.password_does_not_match), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void c(String password) {
    }

    @Override
    public void b() {
    }

    /**
     * The empty body keeps back from finishing the screen, so it cannot be left this way without
     * the passcode.
     */
    @Override
    public void onBackPressed() {}
}
