/*
 * Five states a banner video reports: two cover playback, and three show or hide its info.
 */
package com.dalteza.fusionapplication.common.consts

/** States a home banner's video passes to HomeFragment through BannerMediaObserver. */
enum class MediaUiState {
    STATE_PLAYING,
    STATE_PAUSE,
    STATE_DISPLAY_INFO,
    STATE_HIDE_INFO,
    STATE_DISPLAY_INFO_FROM_HOME
}
