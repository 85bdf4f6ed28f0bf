/*
 * Full-screen promotion host launched in a new task with no animation. The intent's TYPE picks the
 * fragment, and SOURCE reaches that fragment in the same extras bundle. TYPE 0 draws a slot with
 * randomInRange(0, 3) and shows a SliderFragment for even slots and a CardFragment for odd ones;
 * TYPE 1 shows a FullFragment; any other type shows nothing. closeOnResume lets a fragment that
 * opens a link make this screen back out when the user returns.
 */
package garvivio.bananaone.screen;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import garvivio.bananaone.app.MainApplication2;
import garvivio.bananaone.res.R;
import garvivio.bananaone.screen.fragment.CardFragment;
import garvivio.bananaone.screen.fragment.FullFragment;
import garvivio.bananaone.screen.fragment.SliderFragment;
import garvivio.bananaone.util.AdChooser;
import garvivio.bananaone.util.PrefsStore;

public class UtilizeActivity extends AppCompatActivity {
    private FragmentTransaction transaction;
    private FragmentManager fragmentManager;
    private Bundle arguments;
    private int type;
    private int source = 1;
    private boolean closeOnResume = false;

    /**
     * SOURCE 2 adds FLAG_ACTIVITY_NO_HISTORY, so the screen is not kept in the back stack once the
     * user leaves it. NEW_TASK lets the launch work from a context that is not an activity.
     */
    public static void start(Context context, int type, int source) {
        Intent intent = new Intent(context, UtilizeActivity.class);
        Bundle extras = new Bundle();
        extras.putInt("TYPE", type);
        extras.putInt("SOURCE", source);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        if (source == 2) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        }
        intent.putExtras(extras);
        context.startActivity(intent);
    }

    /**
     * Same launch as the three-argument form, with TYPE fixed at 1 so the FullFragment is shown.
     */
    public static void start(Context context, int source) {
        Intent intent = new Intent(context, UtilizeActivity.class);
        Bundle extras = new Bundle();
        extras.putInt("TYPE", 1);
        extras.putInt("SOURCE", source);
        if (source == 2) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtras(extras);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_utilize);
        fragmentManager = getSupportFragmentManager();
        arguments = getIntent().getExtras();

        if (arguments == null) onBackPressed();
        // Bundle.getInt returns 0 for a missing key. An absent TYPE therefore takes the random
        // slider or card branch, and an absent SOURCE gives 0 here, which BaseFragment raises to 1
        // for its own use.
        type = arguments.getInt("TYPE");
        source = arguments.getInt("SOURCE");
        showFragment();
    }

    private void showFragment() {
        transaction = fragmentManager.beginTransaction();
        switch (type) {
            case 0:
                // Slots 0 and 2 both pick the slider and slots 1 and 3 the card, so each gets half
                // the draws when the draw is uniform.
                switch (AdChooser.randomInRange(0, 3)) {
                    case 0:
                        SliderFragment frag0 = new SliderFragment();
                        frag0.setArguments(arguments);
                        transaction.replace(R.id.content, frag0).setTransitionStyle(0);
                        transaction.commit();
                        break;
                    case 1:
                        CardFragment frag1 = new CardFragment();
                        frag1.setArguments(arguments);
                        transaction.replace(R.id.content, frag1).setTransitionStyle(0);
                        transaction.commit();
                        break;
                    case 2:
                        SliderFragment frag2 = new SliderFragment();
                        frag2.setArguments(arguments);
                        transaction.replace(R.id.content, frag2).setTransitionStyle(0);
                        transaction.commit();
                        break;
                    case 3:
                        CardFragment frag3 = new CardFragment();
                        frag3.setArguments(arguments);
                        transaction.replace(R.id.content, frag3).setTransitionStyle(0);
                        transaction.commit();
                        break;
                }
                break;
            case 1:
                FullFragment fullFragment = new FullFragment();
                fullFragment.setArguments(arguments);
                transaction.replace(R.id.content, fullFragment).setTransitionStyle(0);
                transaction.commit();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        MainApplication2 app = (MainApplication2) getApplication();
        // Only SOURCE 1 forwards a close-on-resume request to the application's pending callback.
        // The callback is read twice, so it is checked for null before the call.
        if ((app != null) && (source == 1)) if (app.getPendingCallback() != null)
            app.getPendingCallback().setCloseOnResume(true);
        PrefsStore.getInstance(this);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PrefsStore.getInstance(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set by BaseFragment.openLink before an external link opens, so returning to this screen
        // backs out of it instead of showing the same promotion again.
        if (closeOnResume) onBackPressed();
    }

    public void setCloseOnResume(boolean closeOnResume) {
        this.closeOnResume = closeOnResume;
    }
}
