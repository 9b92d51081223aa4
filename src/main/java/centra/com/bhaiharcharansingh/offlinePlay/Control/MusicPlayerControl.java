package centra.com.bhaiharcharansingh.offlinePlay.Control;

import android.content.Context;
import android.media.MediaPlayer;

import centra.com.bhaiharcharansingh.offlinePlay.Model.Folder;
import centra.com.bhaiharcharansingh.offlinePlay.Model.Song;

import java.io.IOException;
import java.util.ArrayList;

/**
 * One shared holder of the downloaded songs that SplashScreen found, and the player that plays
 * them.
 */
public class MusicPlayerControl {
    private static MusicPlayerControl musicPlayerControl;
    private ArrayList<Song> list;
    /**
     * Set by the scan; nothing in this class reads it.
     */
    private ArrayList<Folder> folders;
    private MediaPlayer mediaPlayer;

    private MusicPlayerControl() {
        // One player for the life of the instance, reused for every song.
        mediaPlayer = new MediaPlayer();
    }

    /**
     * context is not used. The first call creates the instance and later calls return it;
     * synchronized keeps two threads from creating two.
     */
    public static synchronized MusicPlayerControl getInstance(Context context) {
        if (musicPlayerControl == null) {
            musicPlayerControl = new MusicPlayerControl();
        }
        return musicPlayerControl;
    }

    public void setList(ArrayList<Song> list) {
        this.list = list;
    }

    public ArrayList<Song> getList() {
        return list;
    }

    public void setFolders(ArrayList<Folder> folders) {
        this.folders = folders;
    }

    /**
     * True once a scan has handed over at least one song.
     */
    public boolean isHaveList() {
        return list != null && !list.isEmpty();
    }

    /**
     * Stops whatever plays and plays the song at index of the list from its file.
     */
    public void playSong(int index) {
        try {
            // reset returns the player to idle from any state, which setDataSource requires.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(list.get(index).getPath());
            // prepare blocks the calling thread until the file is ready.
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
