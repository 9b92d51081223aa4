package com.devbrackets.android.playlistcore.listener;

import com.devbrackets.android.playlistcore.data.PlaybackState;

/**
 * Stand-in for PlaylistCore's PlaylistListener (the library is not served here), written from the
 * app's callers. Called on the main thread; returning true consumes the event, so listeners
 * registered later are not told.
 */
public interface PlaylistListener<I> {

    boolean onPlaylistItemChanged(I currentItem, boolean hasNext, boolean hasPrevious);

    boolean onPlaybackStateChanged(PlaybackState playbackState);
}
