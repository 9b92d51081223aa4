/*
 * Holds static lists of Sample entries shared by every caller. audio is the list replaced before
 * each playback start, while audioSamples and videoSamples each start with one default stream.
 * audioSamples can be swapped whole through provideMeAudioSamples, after which provided() and
 * getAudioSamples() both return the new list.
 */
package centra.com.bhaiharcharansingh.live_kirtan.playlist;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class Samples {

    /**
     * The playlist the players play: each list screen replaces it before starting playback.
     */
    public static List<Sample> audio = new ArrayList<>();

    static List<Sample> audioSamples;
    static List<Sample> videoSamples;

    static {
        // A LinkedList for audio and an ArrayList for video; both can be changed and are handed
        // out directly by the getters.
        audioSamples = new LinkedList<>();
        audioSamples.add(new Sample("Live Kirtan", "http://radio2.sikhnet.com:8049/live"));

        videoSamples = new ArrayList<>();
        videoSamples.add(new Sample("Fateh TV", "http://multitvlive.multitvsolution.com/multitvcdn/smil:fatehtv.smil/playlist.m3u8"));
    }

    public static void provideMeAudioSamples(List<Sample> samples) {
        // Replaces the reference, not the contents; a list taken earlier from a getter still holds
        // the old entries.
        audioSamples = samples;
    }

    public static List<Sample> provided() {
        return audioSamples;
    }

    public static List<Sample> getAudioSamples() {
        return audioSamples;
    }

    public static List<Sample> getVideoSamples() {
        return videoSamples;
    }

    /**
     * Has no setters: the title, URL and artwork are fixed once built.
     */
    public static class Sample {

        private String title;
        private String mediaUrl;
        private String artworkUrl;

        public Sample(String title, String mediaUrl) {
            // Artwork defaults to null.
            this(title, mediaUrl, null);
        }

        /**
         * The id (the row index) and description (always empty) are not read by anything.
         */
        public Sample(int id, String description, String title, String mediaUrl, String artworkUrl) {
            this(title, mediaUrl, artworkUrl);
        }

        public Sample(String title, String mediaUrl, String artworkUrl) {
            this.title = title;
            this.mediaUrl = mediaUrl;
            this.artworkUrl = artworkUrl;
        }

        public String getTitle() {
            return title;
        }

        public String getMediaUrl() {
            return mediaUrl;
        }

        public String getArtworkUrl() {
            return artworkUrl;
        }
    }
}
