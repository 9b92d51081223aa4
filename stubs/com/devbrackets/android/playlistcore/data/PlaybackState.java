package com.devbrackets.android.playlistcore.data;

/**
 * Stand-in for PlaylistCore's PlaybackState (the library is not served here), written from the
 * app's callers: the states ListPlaylistManager reports to its PlaylistListeners.
 */
public enum PlaybackState {
    RETRIEVING,
    PREPARING,
    PLAYING,
    PAUSED,
    SEEKING,
    STOPPED,
    ERROR
}
