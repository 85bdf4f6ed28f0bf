package garvivio.bananaone.screen;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import garvivio.bananaone.res.R;

/**
 * Opens a blank screen and immediately finishes it, so it shows nothing and only clears the task.
 */
public class FEmptyActivity extends AppCompatActivity{
    // Closes the whole task where the platform allows it, otherwise only this activity
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fu_empty);
        // finishAffinity needs API 16, so older devices can only finish this activity.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            finishAffinity();
        } else {
            finish();
        }
    }
}
