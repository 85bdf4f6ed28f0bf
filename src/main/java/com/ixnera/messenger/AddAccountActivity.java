/*
 * Shows the add-account screen. Its only wired control is a back button that acts like the system
 * Back key. onStart and onStop call MainApplication.activityStarted and activityStopped, the same
 * pairing the lock-screen activities use.
 */
package com.ixnera.messenger;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.messengerforall.messagingpro.R;

public class AddAccountActivity extends Activity implements View.OnClickListener {

    private ImageButton backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_account);

        backButton = findViewById(R.id.imageButtonBack);
        backButton.setOnClickListener(this);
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

    @Override
    public void onClick(View v) {
        // Dispatches on view id, so more buttons can share this listener. Ids not listed are
        // ignored.
        int id = v.getId();
        switch (id) {
            case R.id.imageButtonBack:
                onBackPressed();
                break;
            default:
                // do nothing
        }
    }
}
