package com.dalteza.fusionapplication.customview;

import java.util.ArrayList;

/**
 * Callback that delivers a list of results.
 */
public interface ResultCallback {
    /**
     * Results are sent as an {@link ArrayList}.
     */
    void onResult(ArrayList results);
}
