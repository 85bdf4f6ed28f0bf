/*
 * Settings screen that turns an app passcode on or off, with its state kept in PrefsStore under
 * PASSCODE and PasscodeEnable. An empty stored passcode forces the flag off at start. Both the row
 * and the switch clear the stored passcode whenever they flip the flag, and turning it on opens
 * CreatePassActivity to set a new one. When the flag is already on, LockScreen is launched at
 * once, and the change-passcode row opens ChangePassActivity only in that state. onStart and
 * onStop notify MainApplication.
 */
package com.ixnera.messenger;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.ixnera.messenger.util.PrefsStore;
import com.messengerforall.messagingpro.R;

public class SettingPassActivity extends Activity implements View.OnClickListener {
    /**
     * Mirrors the PasscodeEnable preference and is updated by both the row and the switch
     * handlers.
     */
    Boolean passcodeEnabled;
    private View passcodeLayout;
    private Switch passcodeSwitch;
    private View changePasswordLayout;
    private TextView changePassText;
    int theme;
    private LinearLayout rootLayout;
    private ImageButton backButton;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_setting_pass);
        this.backButton = findViewById(R.id.imageButtonBack);
        this.backButton.setOnClickListener(this);
        // Read from the Theme preference with default 0; applyThemeColor acts only on 0.
        this.theme = ((Integer) PrefsStore.get("Theme", Integer.valueOf(0))).intValue();
        this.passcodeLayout = findViewById(R.id.enablepasscodelayout);
        this.passcodeSwitch = findViewById(R.id.switchEnablePasscode);
        this.changePasswordLayout = findViewById(R.id.changePassword);
        this.changePassText = findViewById(R.id.textChangePassCode);
        this.passcodeLayout.setOnClickListener(this);
        this.passcodeSwitch.setOnClickListener(this);
        this.changePasswordLayout.setOnClickListener(this);
        String pass = (String) PrefsStore.get("PASSCODE", "");
        // A missing or empty passcode resets PasscodeEnable to false before it is read, so the
        // switch never starts checked without a stored passcode.
        if (pass == null || pass.length() == 0) {
            PrefsStore.put("PasscodeEnable", Boolean.valueOf(false));
        }
        this.passcodeEnabled = (Boolean) PrefsStore.get("PasscodeEnable", Boolean.valueOf(false));
        this.passcodeSwitch.setChecked(this.passcodeEnabled.booleanValue());
        if (this.passcodeEnabled.booleanValue()) {
            this.changePassText.setTextColor(Color.BLACK);
            // With the passcode enabled, LockScreen is started over this screen as soon as it
            // opens.
            startActivity(new Intent(this, LockScreen.class));
        } else {
            this.changePassText.setTextColor(Color.GRAY);
        }
        applyThemeColor();
    }

    /**
     * Only theme 0 changes the background, and only when rootLayout is set; any other value leaves
     * it untouched.
     */
    public void applyThemeColor() {
        if (this.rootLayout == null) {
            return;
        }
        if (this.theme == 0) {
            this.rootLayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        }
    }

    public void onStart() {
        super.onStart();
        MainApplication.activityStarted();
    }

    protected void onStop() {
        super.onStop();
        MainApplication.activityStopped();
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageButtonBack:
                onBackPressed();
                break;
            case R.id.changePassword:
                // Change-passcode opens only while the passcode is enabled, which matches the grey
                // text shown when it is off.
                if (this.passcodeEnabled.booleanValue()) {
                    startActivity(new Intent(this, ChangePassActivity.class));
                    return;
                }
                return;
            case R.id.enablepasscodelayout:
                // Tapping the row flips the flag; turning it off wipes PASSCODE, and turning it on
                // also wipes it before opening CreatePassActivity with a creation title.
                if (this.passcodeEnabled.booleanValue()) {
                    this.passcodeEnabled = Boolean.valueOf(false);
                    PrefsStore.put("PASSCODE", "");
                    this.changePassText.setTextColor(Color.GRAY);
                } else {
                    this.passcodeEnabled = Boolean.valueOf(true);
                    this.changePassText.setTextColor(Color.BLACK);
                    Intent intent = new Intent(this, CreatePassActivity.class);
                    PrefsStore.put("PASSCODE", "");
                    intent.putExtra("TITLE", getString(R.string.creat_new_passcode));
                    startActivity(intent);
                }
                PrefsStore.put("PasscodeEnable", this.passcodeEnabled);
                // The row tap does not move the switch itself, so the switch is synced here to the
                // new flag.
                this.passcodeSwitch.setChecked(this.passcodeEnabled.booleanValue());
                return;
            case R.id.switchEnablePasscode:
                // The switch has already flipped when onClick runs, so isChecked is the new state
                // and no setChecked call is needed.
                if (this.passcodeSwitch.isChecked()) {
                    this.passcodeEnabled = Boolean.valueOf(true);
                    this.changePassText.setTextColor(Color.BLACK);
                    Intent intentPass = new Intent(this, CreatePassActivity.class);
                    PrefsStore.put("PASSCODE", "");
                    intentPass.putExtra("TITLE", getString(R.string.creat_new_passcode));
                    startActivity(intentPass);
                } else {
                    this.passcodeEnabled = Boolean.valueOf(false);
                    PrefsStore.put("PASSCODE", "");
                    this.changePassText.setTextColor(Color.GRAY);
                }
                PrefsStore.put("PasscodeEnable", this.passcodeEnabled);
                return;
            default:
                return;
        }
    }

    public void onBackPressed() {
        // Clears SHOWLOCK before leaving, as the back button also routes here.
        PrefsStore.put("SHOWLOCK", Boolean.valueOf(false));
        super.onBackPressed();
    }
}
