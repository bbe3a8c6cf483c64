package com.dalteza.fusionapplication.feature.walkthrough;

import java.util.ArrayList;

/**
 * pages has no initializer, so it stays null until something assigns it.
 */
public class WalkthroughConfig {
    @wf.c_2("steps")
    public ArrayList<WalkthroughPage> pages;
}
