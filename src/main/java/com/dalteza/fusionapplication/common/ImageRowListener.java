/*
 * Callbacks for a row's volume, play and full-screen buttons.
 */
package com.dalteza.fusionapplication.common;

public interface ImageRowListener {
    void onVolumeClicked();
    void onPlayClicked();
    void onFullScreenClicked();
}
