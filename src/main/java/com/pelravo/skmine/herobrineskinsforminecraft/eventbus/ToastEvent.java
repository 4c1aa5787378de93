/*
 * Immutable event with text and a flag; FavoriteActivity shows a ToastFragment from them when the
 * text is non-null.
 */
package com.pelravo.skmine.herobrineskinsforminecraft.eventbus;

public class ToastEvent {
    public final String data;
    public final boolean imgStat;

    public ToastEvent(String data, boolean imgStat) {
        this.data = data;
        this.imgStat = imgStat;
    }
}
