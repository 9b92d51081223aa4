package centra.com.bhaiharcharansingh.offlinePlay.Model;

import java.util.ArrayList;

/**
 * A folder of downloaded songs: its name, songs, path (url) and its place in the scan (index).
 */
public class Folder {
    private String name;
    private ArrayList<Song> songs;
    private String url;
    private int index;

    public void setName(String name) {
        this.name = name;
    }

    public void setSongs(ArrayList<Song> songs) {
        // Keeps the given list itself, not a copy, so later changes to that list show in this
        // folder.
        this.songs = songs;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
