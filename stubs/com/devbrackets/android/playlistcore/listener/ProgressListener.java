package com.devbrackets.android.playlistcore.listener;

import com.devbrackets.android.playlistcore.data.MediaProgress;

/**
 * Stand-in for PlaylistCore's ProgressListener (the library is not served here), written from the
 * app's callers. Called on the main thread about once a second while playing; returning true
 * consumes the update, so listeners registered later are not told.
 */
public interface ProgressListener {

    boolean onProgressUpdated(MediaProgress mediaProgress);
}
