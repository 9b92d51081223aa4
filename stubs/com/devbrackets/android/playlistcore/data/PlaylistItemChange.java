package com.devbrackets.android.playlistcore.data;

/**
 * Stand-in for PlaylistCore's PlaylistItemChange (the library is not served here), written from
 * the app's callers: the item last moved to and whether there are items after and before it.
 */
public class PlaylistItemChange<I> {

    private final I currentItem;
    private final boolean hasNext;
    private final boolean hasPrevious;

    public PlaylistItemChange(I currentItem, boolean hasNext, boolean hasPrevious) {
        this.currentItem = currentItem;
        this.hasNext = hasNext;
        this.hasPrevious = hasPrevious;
    }

    public I getCurrentItem() {
        return currentItem;
    }

    public boolean getHasNext() {
        return hasNext;
    }

    public boolean getHasPrevious() {
        return hasPrevious;
    }
}
