package com.devbrackets.android.playlistcore.data;

/**
 * Stand-in for PlaylistCore's MediaProgress (the library is not served here), written from the
 * app's callers: position and duration in milliseconds and the buffered part of the item.
 */
public class MediaProgress {

    private final long position;
    private final long duration;
    private final int bufferPercent;

    public MediaProgress(long position, long duration, int bufferPercent) {
        this.position = position;
        this.duration = duration;
        this.bufferPercent = bufferPercent;
    }

    public long getPosition() {
        return position;
    }

    public long getDuration() {
        return duration;
    }

    /**
     * The buffered part as a fraction, 0 to 1.
     */
    public float getBufferPercentFloat() {
        return bufferPercent / 100f;
    }
}
