package garvivio.bananaone.util;

import garvivio.bananaone.app.MainApplication2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

/**
 * Random draws and the interstitial load order.
 */
public class AdChooser {

    private static final int INTERSTITIAL_TYPES = 5;
    private static final Random random = new Random();

    /**
     * A random number from min to max, both included.
     */
    public static int randomInRange(int min, int max) {
        // randomInRange(0, 4) is 0 + nextInt(5), giving 0 to 4. When max is below min the bound is
        // not positive and nextInt throws.
        return min + random.nextInt(max - min + 1);
    }

    /**
     * The interstitial types (0 Facebook, 1 AdMob, 2 Unity, 3 Vungle, 4 custom) whose weight
     * getInAmongType is above 0, the fewest shows per weight first; ties keep type order.
     */
    public static List<Integer> buildAdOrder(MainApplication2 app) {
        final PrefsStore settings = PrefsStore.getInstance(app);
        List<Integer> order = new ArrayList<>();
        for (int i = 0; i < INTERSTITIAL_TYPES; i++) {
            // Only positive weights get in, which also keeps showsPerWeight from dividing by zero.
            if (settings.getInAmongType(i) > 0) {
                order.add(i);
            }
        }
        // Collections.sort is stable, so equal ratios keep ascending type order.
        Collections.sort(order, new Comparator<Integer>() {
            @Override
            public int compare(Integer a, Integer b) {
                return Float.compare(showsPerWeight(settings, a), showsPerWeight(settings, b));
            }
        });
        return order;
    }

    private static float showsPerWeight(PrefsStore settings, int type) {
        // Shows 3 at weight 2 give 1.5; shows 1 at weight 1 give 1.0 and sort first.
        return (float) settings.getCountInType(type) / settings.getInAmongType(type);
    }
}
