/*
 * Null-tolerant player calls for fragment callbacks: pausing keeps the player and its position,
 * while a released player cannot be used again.
 */
package app.text

import com.google.android.exoplayer2.SimpleExoPlayer

/** What the video screens do with their player as the fragment pauses or goes away. */
object PlayerLifecycle {
    @JvmStatic
    fun pause(player: SimpleExoPlayer?) {
        player?.playWhenReady = false
    }

    @JvmStatic
    fun release(player: SimpleExoPlayer?) {
        player?.release()
    }
}
