package com.devbrackets.android.playlistcore.api;

/**
 * Stand-in for PlaylistCore's PlaylistItem (the library is not served here), written from the
 * app's callers: what the players read from a playlist entry.
 */
public interface PlaylistItem {

    String getTitle();

    /**
     * The address ListPlaylistManager hands to the MediaPlayer.
     */
    String getMediaUrl();

    String getArtworkUrl();
}
