/*
 * Asks for the passcode on a BlurLockView and either accepts a match or sends the entry on to
 * CreatePassActivity. The expected code is the stored PASSCODE when one exists, otherwise the PASS
 * extra. With neither, the view checks against "1111", yet any entry, matching or not, is
 * forwarded to CreatePassActivity. A match against a known code saves the entry to PasswordStore
 * and PrefsStore and closes, while a mismatch only shows a toast. Back and the blank left button
 * do nothing.
 */
package com.ixnera.messenger;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.ixnera.messenger.util.PrefsStore;
import com.messengerforall.messagingpro.R;
import com.nightonke.blurlockview.BlurLockView;
import com.nightonke.blurlockview.b;

public class ConfirmPassActivity extends Activity implements BlurLockView.a, BlurLockView.b {

    BlurLockView lockView;
    String expectedPass;
    int theme;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String pass = (String) PrefsStore.get("PASSCODE", "");
        setContentView(R.layout.lock_screen_activity);
        String title = getIntent().getStringExtra("TITLE");
        expectedPass = getIntent().getStringExtra("PASS");
        // A stored code overrides the extra, so once a code is saved this screen always checks
        // against it.
        if (!pass.equals("")) expectedPass = pass;
        setupLockView(title);
        // Read after setupLockView, because applyTheme needs lockView to be set.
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
    private void setupLockView(String title) {
        lockView = findViewById(R.id.blurlockview);
        lockView.setOnPasswordInputListener(this);
        lockView.setOnLeftButtonClickListener(this);
        lockView.a(b.NUMBER, true);
        if (title != null) {
            lockView.setTitle(title);
        }
        else{
            lockView.setTitle(getString(R.string.input_password));
        }
        if (expectedPass != null){
            lockView.setCorrectPassword(expectedPass);
        }
        else lockView.setCorrectPassword("1111");
        lockView.setRightButton(getString(R.string.clear));
        lockView.setLeftButton("");
    }


    @Override
    public void a(String password) {
        // An empty but non-null expected code counts as none here and forwards the entry, yet a
        // mismatch against it in b only shows the toast.
        if (expectedPass != null && expectedPass.length() > 0){
            PasswordStore.savePassword(this, password);
            PrefsStore.put("PASSCODE", password);
            finish();
        }
        else{
            goToCreatePass(password);
        }

    }

    @Override
    public void b(String wrongPassword) {
        // Only a null expected code forwards a wrong entry. Any other value shows the toast and
        // keeps this screen.
        if (expectedPass != null) Toast.makeText(this, getString(R.string.password_does_not_match), Toast.LENGTH_LONG).show();
        else{
            goToCreatePass(wrongPassword);
        }
    }
    private void goToCreatePass(String pass){
        Intent intent = new Intent(this,CreatePassActivity.class);
        intent.putExtra("TITLE", getString(R.string.confirm_password));
        intent.putExtra("PASS",pass);
        startActivity(intent);
        // Finishing here lets the two passcode screens replace each other instead of stacking up.
        finish();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void b() {

    }

    @Override
    public void c(String correctOldPassword) {

    }

    @Override
    public void onBackPressed() {}
}
