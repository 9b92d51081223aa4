package com.devbrackets.android.playlistcore.manager;

import android.app.Application;
import android.media.MediaPlayer;
import android.os.Handler;

import com.devbrackets.android.playlistcore.api.PlaylistItem;
import com.devbrackets.android.playlistcore.data.MediaProgress;
import com.devbrackets.android.playlistcore.data.PlaybackState;
import com.devbrackets.android.playlistcore.data.PlaylistItemChange;
import com.devbrackets.android.playlistcore.listener.PlaylistListener;
import com.devbrackets.android.playlistcore.listener.ProgressListener;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for PlaylistCore's ListPlaylistManager (the library is not served here), written from
 * the app's callers; no service and no notification. It keeps a list of items and a position,
 * plays the item at the position through android.media.MediaPlayer, goes on to the next item when
 * one ends (STOPPED after the last one), and tells its listeners on the main thread: the item
 * change and each playback state to the PlaylistListeners, and position, duration and buffer to
 * the ProgressListeners about once a second while playing.
 */
public class ListPlaylistManager<I extends PlaylistItem> {

    private static final long PROGRESS_INTERVAL_MS = 1000;

    private final Handler handler;
    private final Set<PlaylistListener<I>> playlistListeners = new LinkedHashSet<>();
    private final Set<ProgressListener> progressListeners = new LinkedHashSet<>();

    private long id = -1;
    private List<I> items;
    private int currentPosition;

    private MediaPlayer mediaPlayer;
    private int bufferPercent;
    private PlaybackState currentPlaybackState = PlaybackState.STOPPED;
    private PlaybackState stateBeforeSeek;
    private PlaylistItemChange<I> currentItemChange;
    private MediaProgress currentProgress;

    private final Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            handler.postDelayed(this, PROGRESS_INTERVAL_MS);
        }
    };

    public ListPlaylistManager(Application application) {
        handler = new Handler(application.getMainLooper());
    }

    /**
     * A caller's mark for the list it installed; -1 until set and after reset().
     */
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setParameters(List<I> items, int startIndex) {
        this.items = items;
        currentPosition = startIndex;
    }

    /**
     * The list setParameters installed; null before that and after reset().
     */
    protected List<I> getItems() {
        return items;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    /**
     * Moves the position only; play() then plays the item there.
     */
    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    public I getCurrentItem() {
        if (items == null || currentPosition < 0 || currentPosition >= items.size()) {
            return null;
        }
        return items.get(currentPosition);
    }

    public boolean isNextAvailable() {
        return items != null && currentPosition + 1 < items.size();
    }

    public boolean isPreviousAvailable() {
        return items != null && currentPosition > 0;
    }

    /**
     * The last item change play() reported; null until then and after reset().
     */
    public PlaylistItemChange<I> getCurrentItemChange() {
        return currentItemChange;
    }

    public PlaybackState getCurrentPlaybackState() {
        return currentPlaybackState;
    }

    /**
     * The last progress reported for the current item; null until its first report.
     */
    public MediaProgress getCurrentProgress() {
        return currentProgress;
    }

    public void registerPlaylistListener(PlaylistListener<I> listener) {
        playlistListeners.add(listener);
    }

    public void unRegisterPlaylistListener(PlaylistListener<I> listener) {
        playlistListeners.remove(listener);
    }

    public void registerProgressListener(ProgressListener listener) {
        progressListeners.add(listener);
    }

    public void unRegisterProgressListener(ProgressListener listener) {
        progressListeners.remove(listener);
    }

    /**
     * Plays the item at the current position from seekPosition (ms), or holds it there paused:
     * reports the item change and PREPARING, then PLAYING (or PAUSED) once the player is prepared,
     * or ERROR. Does nothing when the position holds no item.
     */
    public void play(long seekPosition, final boolean startPaused) {
        releasePlayer();
        I item = getCurrentItem();
        if (item == null) {
            return;
        }

        currentItemChange = new PlaylistItemChange<>(item, isNextAvailable(), isPreviousAvailable());
        currentProgress = null;
        bufferPercent = 0;
        for (PlaylistListener<I> listener : new ArrayList<>(playlistListeners)) {
            if (listener.onPlaylistItemChanged(item, currentItemChange.getHasNext(), currentItemChange.getHasPrevious())) {
                break;
            }
        }
        setPlaybackState(PlaybackState.PREPARING);

        final MediaPlayer player = new MediaPlayer();
        mediaPlayer = player;
        player.setOnPreparedListener(mp -> {
            if (mp != mediaPlayer) {
                return;
            }
            if (seekPosition > 0) {
                mp.seekTo((int) seekPosition);
            }
            if (startPaused) {
                setPlaybackState(PlaybackState.PAUSED);
            } else {
                mp.start();
                setPlaybackState(PlaybackState.PLAYING);
            }
        });
        player.setOnBufferingUpdateListener((mp, percent) -> bufferPercent = percent);
        player.setOnSeekCompleteListener(mp -> {
            if (mp == mediaPlayer && currentPlaybackState == PlaybackState.SEEKING) {
                setPlaybackState(stateBeforeSeek);
            }
        });
        player.setOnCompletionListener(mp -> {
            if (mp != mediaPlayer) {
                return;
            }
            if (isNextAvailable()) {
                invokeNext();
            } else {
                invokeStop();
            }
        });
        player.setOnErrorListener((mp, what, extra) -> {
            if (mp == mediaPlayer) {
                setPlaybackState(PlaybackState.ERROR);
            }
            return true;
        });
        try {
            player.setDataSource(item.getMediaUrl());
            player.prepareAsync();
        } catch (Exception e) {
            // An unreadable address (IOException) or one the player refuses.
            setPlaybackState(PlaybackState.ERROR);
        }
    }

    /**
     * Pauses while playing, resumes while paused; in other states it does nothing.
     */
    public void invokePausePlay() {
        if (currentPlaybackState == PlaybackState.PLAYING) {
            mediaPlayer.pause();
            setPlaybackState(PlaybackState.PAUSED);
        } else if (currentPlaybackState == PlaybackState.PAUSED) {
            mediaPlayer.start();
            setPlaybackState(PlaybackState.PLAYING);
        }
    }

    public void invokeNext() {
        if (isNextAvailable()) {
            currentPosition++;
            play(0, false);
        }
    }

    public void invokePrevious() {
        if (isPreviousAvailable()) {
            currentPosition--;
            play(0, false);
        }
    }

    /**
     * Releases the player and reports STOPPED; the list and position stay.
     */
    public void invokeStop() {
        releasePlayer();
        setPlaybackState(PlaybackState.STOPPED);
    }

    /**
     * Holds progress updates while the user drags; invokeSeekEnded starts them again.
     */
    public void invokeSeekStarted() {
        handler.removeCallbacks(progressUpdater);
    }

    /**
     * Seeks the playing or paused item to seekPosition (ms): reports SEEKING, then the state it
     * had once the player has moved. In other states the next state brings the updates back.
     */
    public void invokeSeekEnded(int seekPosition) {
        if (currentPlaybackState != PlaybackState.PLAYING && currentPlaybackState != PlaybackState.PAUSED) {
            return;
        }
        stateBeforeSeek = currentPlaybackState;
        setPlaybackState(PlaybackState.SEEKING);
        mediaPlayer.seekTo(seekPosition);
    }

    /**
     * Releases the player and forgets the list, position, id, item change and progress, without
     * telling the listeners (the list screens reset while they listen, and STOPPED closes them);
     * the state is STOPPED again. The listeners stay registered.
     */
    public void reset() {
        releasePlayer();
        items = null;
        currentPosition = 0;
        id = -1;
        currentItemChange = null;
        currentProgress = null;
        currentPlaybackState = PlaybackState.STOPPED;
    }

    /**
     * PLAYING starts the progress updates (one at once, then one each second), PAUSED reports the
     * progress once, other states stop them; then the PlaylistListeners are told.
     */
    private void setPlaybackState(PlaybackState state) {
        currentPlaybackState = state;
        handler.removeCallbacks(progressUpdater);
        if (state == PlaybackState.PLAYING) {
            handler.post(progressUpdater);
        } else if (state == PlaybackState.PAUSED) {
            updateProgress();
        }
        for (PlaylistListener<I> listener : new ArrayList<>(playlistListeners)) {
            if (listener.onPlaybackStateChanged(state)) {
                break;
            }
        }
    }

    private void updateProgress() {
        currentProgress = new MediaProgress(mediaPlayer.getCurrentPosition(), mediaPlayer.getDuration(), bufferPercent);
        for (ProgressListener listener : new ArrayList<>(progressListeners)) {
            if (listener.onProgressUpdated(currentProgress)) {
                break;
            }
        }
    }

    private void releasePlayer() {
        handler.removeCallbacks(progressUpdater);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
