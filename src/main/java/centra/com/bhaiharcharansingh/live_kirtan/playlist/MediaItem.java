package centra.com.bhaiharcharansingh.live_kirtan.playlist;

import com.devbrackets.android.playlistcore.api.PlaylistItem;

/**
 * One playlist entry made from a Samples.Sample: its title, address and artwork.
 */
public class MediaItem implements PlaylistItem {

    /**
     * Holds the sample by reference, so every getter reads it as it is at call time.
     */
    private final Samples.Sample sample;

    /**
     * Every caller passes isAudio true; the playlist manager plays audio only, so it is not kept.
     */
    public MediaItem(Samples.Sample sample, boolean isAudio) {
        this.sample = sample;
    }

    @Override
    public String getTitle() {
        return sample.getTitle();
    }

    @Override
    public String getMediaUrl() {
        return sample.getMediaUrl();
    }

    @Override
    public String getArtworkUrl() {
        // Null when the sample was made without artwork.
        return sample.getArtworkUrl();
    }
}
