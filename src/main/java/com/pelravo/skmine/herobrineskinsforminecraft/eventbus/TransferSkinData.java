/*
 * Event carrying the full skin list, from which each PageFragment keeps the entries of its own
 * category. The list is stored by reference.
 */
package com.pelravo.skmine.herobrineskinsforminecraft.eventbus;

import com.pelravo.skmine.herobrineskinsforminecraft.database.SkinData;

import java.util.ArrayList;

public class TransferSkinData {
    public final ArrayList<SkinData> data;

    public TransferSkinData(ArrayList<SkinData> data) {
        this.data = data;
    }
}
