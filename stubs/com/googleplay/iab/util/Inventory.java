// Stand-in for the in-app billing helper's inventory (billing is an outside service).
package com.googleplay.iab.util;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

public class Inventory {
    /**
     * Nothing ever fills it, unlike the helper's queried inventory.
     */
    private final List<Purchase> purchases = new ArrayList<>();

    public int getPurchaseCount() {
        return purchases.size();
    }

    public List<Purchase> getAllPurchases() {
        return new ArrayList<>(purchases);
    }

    public JSONArray getAllPurchaseJsonArray() {
        JSONArray array = new JSONArray();
        for (Purchase purchase : purchases) {
            array.put(purchase.toJsonObject());
        }
        return array;
    }
}
