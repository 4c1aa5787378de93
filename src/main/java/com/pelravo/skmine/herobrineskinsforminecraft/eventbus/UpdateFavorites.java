/*
 * Immutable event with an integer code; the shown subscribers react only when it equals 1.
 */
package com.pelravo.skmine.herobrineskinsforminecraft.eventbus;

public class UpdateFavorites {
    public final int message;

    public UpdateFavorites(int message) {
        this.message = message;
    }
}
