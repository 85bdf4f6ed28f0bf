/*
 * Walks the user through changing the numeric passcode on a BlurLockView in three steps: enter the
 * current code, enter a new one, then repeat it. The view calls a(password) when the input matches
 * its correct password and b(password) when it does not, and step decides what each callback does.
 * Only a matching confirmation saves the new code, to PasswordStore and to PrefsStore under
 * PASSCODE. The Cancel button re-saves the old code and closes, and Back is ignored.
 */
package com.ixnera.messenger;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.ixnera.messenger.util.PrefsStore;
import com.messengerforall.messagingpro.R;
import com.nightonke.blurlockview.BlurLockView;
import com.nightonke.blurlockview.b;

public class ChangePassActivity extends Activity implements BlurLockView.a, BlurLockView.b {
    BlurLockView lockView;
    /**
     * The current code from PasswordStore. The first step checks input against it.
     */
    String passcode;
    int step;
    /**
     * Step values. step moves 1 → 2 → 3 and never goes back.
     */
    int stepOld = 1;
    int stepNew = 2;
    int stepConfirm = 3;
    int theme;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        passcode = PasswordStore.getPassword(this);

        setContentView(R.layout.lock_screen_activity);
        step = stepOld;
        setupLockView();
        // Read after setupLockView, because applyTheme returns early while lockView is null.
        theme = (int) PrefsStore.get("Theme", 0);
        applyTheme();
    }
    public void applyTheme(){

        if (lockView == null) return;
        if (theme == 0){
            lockView.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        MainApplication.activityStarted();
    }

    @Override
    protected void onStop() {
        super.onStop();
        MainApplication.activityStopped();
    }
    private void setupLockView() {
        lockView = findViewById(R.id.blurlockview);
        lockView.setOnPasswordInputListener(this);
        lockView.setOnLeftButtonClickListener(this);
        lockView.a(b.NUMBER, true);
        lockView.setTitle("Input old PassWord");
        lockView.setCorrectPassword(passcode);
        lockView.setRightButton("Clear");
        lockView.setLeftButton("Cancel");
    }


    @Override
    public void b() {
        // Saves the code read in onCreate again and closes, discarding any new code entered so
        // far.
        PasswordStore.savePassword(this, passcode);
        finish();
    }

    @Override
    public void a(String password) {
        // At step 1 a match means the old code was entered. The code entered next may be anything.
        if (step == stepOld) {
            lockView.setTitle(getString(R.string.input_new_password));
            lockView.a(b.NUMBER, true);
            step = stepNew;
        }
        else if (step == stepNew){
            lockView.setTitle(getString(R.string.confrim_new_password));
            lockView.a(b.NUMBER, true);
            lockView.setCorrectPassword(password);
            step = stepConfirm;
        }
        else if (step == stepConfirm){
            // The confirmation matched, so the code is written to both stores before closing.
            PasswordStore.savePassword(this, password);
            PrefsStore.put("PASSCODE", password);

            finish();
        }
    }

    @Override
    public void b(String password) {
        // A wrong old code or a mismatched confirmation only shows a toast and leaves step
        // unchanged, so the user retries the same step.
        if (step == stepOld || step == stepConfirm){
            Toast.makeText(this,getString(R.string.password_not_match), Toast.LENGTH_SHORT).show();
        }
        else if(step == stepNew){
            lockView.setTitle(getString(R.string.confrim_new_password));
            lockView.a(b.NUMBER, true);
            lockView.setCorrectPassword(password);
            step = stepConfirm;
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void c(String correctOldPassword) {

    }

    @Override
    public void onBackPressed() {}
}
