/*
 * Holds the list of walkthrough pages, which Gson fills from the JSON "steps" field.
 */
package com.dalteza.fusionapplication.feature.walkthrough;

import java.util.ArrayList;

public class WalkthroughConfig {
    @com.google.gson.annotations.SerializedName("steps")
    public ArrayList<WalkthroughPage> pages;
}
