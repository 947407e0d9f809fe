/*
 * Holds only the package-private State enum of four playback values.
 */
package com.prisanex.mobile.legends;

public final
class PlaybackStates {

    enum State {
        Stopped,
        Preparing,
        Playing,
        Paused
    }

}
