/* Stand-in for the old AdMob banner size (com.google.ads): the one size MainActivity asks for. */
package com.google.ads;

public class AdSize {
    /**
     * Holds no width or height here, unlike AdMob's BANNER, which is 320 by 50.
     */
    public static final AdSize BANNER = new AdSize();
}
