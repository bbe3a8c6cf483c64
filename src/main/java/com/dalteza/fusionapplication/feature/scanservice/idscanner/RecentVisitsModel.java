/*
 * One earlier visit as shown on the confirmation screen: a ready-made date and time text and the
 * party size, where exactly 1 selects the alone wording.
 */
package com.dalteza.fusionapplication.feature.scanservice.idscanner;

import java.io.Serializable;

public class RecentVisitsModel implements Serializable {
    public String dateTimePretty;
    public int numberPeople;

    public RecentVisitsModel(String dateTimePretty, int numberPeople) {
        this.dateTimePretty = dateTimePretty;
        this.numberPeople = numberPeople;
    }
}
