/*
 * Serializable description of where the app should go after launch: a fixed destination plus an
 * optional string map of extras such as itemId and category. It is passed between activities as an
 * intent extra.
 */
package com.dalteza.fusionapplication.externalrequest;

import java.io.Serializable;
import java.util.HashMap;

public class Navigator implements Serializable {

    public Navigator(Destination destination) {
        this.destination = destination;
    }

    public enum Destination {
        NEWS,
        NOTICE_BOARD,
        EVENT,
        CONCIERGE,
        FOOD_BEV,
        OFFER,
        SPACE,
        MYPROFILE,
        HID,
        TRANSPORT,
        PRIVILEGES,
        GALLAGHER,
        LOADING_BAY,
        PROXY,
        DOCUMENT_LIBRARY,
        VMS,
        QR_SCANNER,
        MY_LEDGER;
    }

    public final Destination destination;
    /**
     * Null until setData is called; buildNavigator sets it only when the map has at least one
     * entry.
     */
    private HashMap<String, String> data;

    public HashMap getData() {
        return data;
    }

    /**
     * Returns this so calls can be chained.
     */
    public Navigator setData(HashMap data) {
        this.data = data;
        return this;
    }
}
