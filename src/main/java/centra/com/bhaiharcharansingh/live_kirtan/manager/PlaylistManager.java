package centra.com.bhaiharcharansingh.live_kirtan.manager;

import android.app.Application;

import centra.com.bhaiharcharansingh.live_kirtan.playlist.MediaItem;
import centra.com.bhaiharcharansingh.live_kirtan.playlist.Samples;

import com.devbrackets.android.playlistcore.manager.ListPlaylistManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's one playlist manager, shared through App. AudioPlayerActivity installs its list with
 * setParameters; the Listing screens reset it, replace Samples.audio and play, so after a reset
 * it plays Samples.audio until setParameters gives it a list.
 */
public class PlaylistManager extends ListPlaylistManager<MediaItem> {

    public PlaylistManager(Application application) {
        super(application);
    }

    @Override
    public void play(long seekPosition, boolean startPaused) {
        // getItems is null after a reset, so the next play rebuilds the list from Samples.audio.
        if (getItems() == null) {
            List<MediaItem> items = new ArrayList<>();
            for (Samples.Sample sample : Samples.audio) {
                items.add(new MediaItem(sample, true));
            }
            // The current position is kept and now indexes Samples.audio; position 2 plays the
            // third sample.
            setParameters(items, getCurrentPosition());
        }
        super.play(seekPosition, startPaused);
    }
}
