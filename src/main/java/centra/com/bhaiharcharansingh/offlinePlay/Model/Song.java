package centra.com.bhaiharcharansingh.offlinePlay.Model;

import android.graphics.Bitmap;

/**
 * A downloaded audio file: its title (tag or file name), embedded picture (may be null), artist
 * and file path.
 */
public class Song {
    private String title;
    private Bitmap image;
    private String artist;
    private String path;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setImage(Bitmap image) {
        // Keeps a reference, not a copy: a bitmap recycled elsewhere leaves this song's picture
        // unusable, so recycle it only when no song holds it.
        this.image = image;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
