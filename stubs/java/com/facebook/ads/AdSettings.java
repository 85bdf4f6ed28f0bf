package com.facebook.ads;

/**
 * Stand-in for the Facebook Audience Network SDK, which cannot run here (the served SDK loads its
 * code as DEX at run time, which no JVM does). No ad is ever served: every load answers "no fill".
 *
 * Test switch: set {@code AdSettings.fill = true} to make this network fill instead, so loads
 * report loaded, loaded checks are true and show() reports displayed then dismissed.
 */
public class AdSettings {

    public static boolean fill;
}
