/*
 * Immutable event with one integer code; PageFragment posts it with 2 on counted item taps.
 */
package com.pelravo.skmine.herobrineskinsforminecraft.eventbus;

public class ShowAds {
    public final int message;

    public ShowAds(int message) {
        this.message = message;
    }
}
