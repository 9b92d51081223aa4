/*
 * Checks storage permission, then walks a fixed Downloads subfolder on a background thread to
 * build a song list and per-folder groups for the shared MusicPlayerControl, and opens
 * MainActivityDownload when that control reports a list. The scan can start from onCreate or from
 * onRequestPermissionsResult, and both routes go through scanDownloads. The walk runs
 * getExternalSongs, which recurses through findSongs. Both read tags through one
 * MediaMetadataRetriever, and the getSong* helpers only read from the file most recently passed to
 * setDataSource. The current* fields hold the folder being collected while the recursion runs, and
 * the thread stores the final group after the walk returns.
 */
package centra.com.bhaiharcharansingh.offlinePlay.Activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import centra.com.bhaiharcharansingh.R;
import centra.com.bhaiharcharansingh.offlinePlay.Control.MusicPlayerControl;
import centra.com.bhaiharcharansingh.offlinePlay.Model.Folder;
import centra.com.bhaiharcharansingh.offlinePlay.Model.Song;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class SplashScreen extends AppCompatActivity {
    /**
     * Request code sent with the permission request; onRequestPermissionsResult matches on it to
     * know the storage result arrived.
     */
    private static final  int STORAGE_CODE = 1011;
    private  String TAG = "SplashScreen";
    private ArrayList<Folder> folders;
    /**
     * These fields carry the folder-grouping state across recursive calls, for this SplashScreen
     * instance's scan only.
     */
    private  String currentFolderName = "";
    private  int currentFolderIndex = -1;
    private String currentFolderPath = "";
    private MusicPlayerControl musicPlayerControl;
    /**
     * Songs of the folder now being walked. The list is replaced by a new one each time a folder
     * is stored, so every Folder keeps its own list.
     */
    private  ArrayList<Song> currentFolderSongs = new ArrayList<>();
    /**
     * A single retriever is reused for every file. scanDownloads creates it, and the scan thread
     * releases it once the walk is over.
     */
    private MediaMetadataRetriever mediaMetadataRetriever;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.offlinesplash);




        // Runtime permission requests only exist from API 23. Below that, the permission is
        // granted at install, so the else branch goes straight to the folder check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!isStorageGranted(getApplicationContext())) {
                String [] permissions = { Manifest.permission.WRITE_EXTERNAL_STORAGE};
                // Nothing is scanned here. The scan waits for onRequestPermissionsResult, which
                // repeats the same existence check.
                requestPermissions(permissions, STORAGE_CODE);
            }else
            {
               // This path is built the same way in onCreate, scanDownloads and
               // onRequestPermissionsResult. All three must stay identical or the checked folder
               // and the scanned folder will differ.
               File downloadFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)+"/Katha_Maskeen_Ji/");
                Log.e(TAG, "onCreate: path: " + downloadFolder.getAbsolutePath());
                if (downloadFolder.exists()) {
                    scanDownloads();

                } else
                    {
                            Toast.makeText(SplashScreen.this, "No files downloaded yet.", Toast.LENGTH_SHORT).show();
                    }
            }
        }else {

          File downloadFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)+"/Katha_Maskeen_Ji/");
          if (downloadFolder.exists()) {
              scanDownloads();

          } else {
              Toast.makeText(SplashScreen.this, "No files downloaded yet.", Toast.LENGTH_SHORT).show();
          }

        }


    }


    public  void  scanDownloads()
    {
        // A fresh retriever is needed for each scan because the previous one is released at the
        // end of its thread.
        mediaMetadataRetriever = new MediaMetadataRetriever();

        musicPlayerControl = MusicPlayerControl.getInstance(this);
        File downloadFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)+"/Katha_Maskeen_Ji/");


        Log.e("internal",downloadFolder.getPath());




        // A one-element array gives the anonymous thread an effectively final reference whose
        // contents it can still fill.
        final ArrayList[] songs = {new ArrayList<Song>()};
        folders = new ArrayList<Folder>();
        // The walk and the metadata reads run off the main thread. The folders list and the
        // current* fields are written only from this thread during the scan.
        Thread thread = new Thread(){
            @Override
            public void run() {
                super.run();
                if (downloadFolder != null)
                {
                    songs[0].addAll(getExternalSongs(downloadFolder));
                }
                // The songs of the last folder met are stored once the walk has ended.
                if (!currentFolderSongs.isEmpty())
                {
                    Folder folder = new Folder();
                    folder.setName(currentFolderName);
                    folder.setSongs(currentFolderSongs);
                    folder.setUrl(currentFolderPath);
                    folder.setIndex(++currentFolderIndex);
                    folders.add(folder);
                }
                try {
                    // The release call is declared to throw IOException here, so it must be
                    // caught. It runs after the last setDataSource, so no retriever call comes
                    // later.
                    mediaMetadataRetriever.release();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // The flat list and the folder groups are both handed over before isHaveList is
                // asked. If it says no, the splash screen simply stays open.
                musicPlayerControl.setList(songs[0]);
                musicPlayerControl.setFolders(folders);
                if (musicPlayerControl.isHaveList())
                {
                    startActivity(new Intent(getApplicationContext(),MainActivityDownload.class));
                    // Finishing removes the splash from the back stack, so Back does not return
                    // here.
                    finish();
                    Log.e("splash","back to Main");
                }
            }
        };

        thread.start();

    }


    // returns the songs found in the given folder and its subfolders
    public ArrayList<Song> getExternalSongs(File directory)
    {

        // Songs directly inside directory are collected here, and each visible subdirectory
        // is searched by findSongs.
        ArrayList<Song> songs = new ArrayList<>();
        // listFiles gives null when the path is not a readable directory, and this check then
        // yields an empty result.
        File[] files = directory.listFiles();
        if (files != null)
        {
            for (File file  : files)
            {
                // Only hidden directories are skipped. Hidden files fall into the else branch and
                // are judged by their extension like any other file.
                if (file.isDirectory() && !file.isHidden())
                    songs.addAll(findSongs(file));
                else
                {
                    // a new parent folder begins: store the songs collected for the previous one
                    if (!currentFolderName.equals(file.getParentFile().getName()))
                    {
                        // If nothing has been collected yet, or the previous folder had no songs,
                        // only the name and path switch. The same empty list is kept, and no
                        // Folder is stored. Example: for A/x.mp3, A/y.mp3, B/z.mp3, reaching z
                        // stores A with two songs at index 0, resets the list and puts z in it.
                        // The thread later stores B at index 1.
                        if (!currentFolderName.isEmpty() && !currentFolderSongs.isEmpty())
                        {
                            Folder folder = new Folder();
                            folder.setName(currentFolderName);
                            folder.setSongs(currentFolderSongs);
                            folder.setUrl(currentFolderPath);
                            // currentFolderIndex starts at -1, so the pre-increment gives the first
                            // stored folder index 0, the next 1, and so on.
                            folder.setIndex(++currentFolderIndex);
                            folders.add(folder);
                            currentFolderName = file.getParentFile().getName();
                            currentFolderPath = file.getParentFile().getPath();
                            currentFolderSongs = new ArrayList<>();

                        } else
                            {
                                        currentFolderName = file.getParentFile().getName();
                                        currentFolderPath = file.getParentFile().getPath();

                            }
                    }

                    // The extension match is case-sensitive, so ".mp3", ".MP3" and ".wav" qualify
                    // while ".Mp3" or ".WAV" do not.
                    if ((file.getName().endsWith(".mp3")|| file.getName().endsWith(".wav") || file.getName().endsWith(".MP3")))
                    {

                        // Audio files whose names start with "Call" are left out of both the flat
                        // list and the folder group.
                        if (file.getName().startsWith("Call"))
                            continue;

                        else {
                            try {
                                mediaMetadataRetriever.setDataSource(file.getPath());
                            } catch (RuntimeException e) {
                                // A file the retriever cannot read is skipped.
                                continue;
                            }


                            Song song = new Song();
                            // When the title tag is missing, the "No Title" default comes back and
                            // the file name is used. Because the match ignores case, a tag that
                            // really reads "no title" also gets the file name.
                            if (getSongTitle().equalsIgnoreCase("No Title"))
                                song.setTitle(file.getName());
                            else
                                song.setTitle(getSongTitle());
                            song.setImage(getSongImage());
                            song.setArtist(getSongArtist());
                            song.setPath(file.getPath());

                            // The same Song object goes into the returned flat list and into the
                            // current folder group.
                            songs.add(song);
                            currentFolderSongs.add(song);
                        }
                    }
                }
            }
        }
        return songs;
    }
    /**
     * Does the same per-file work as getExternalSongs, recursing depth-first in listFiles order. A
     * folder's files are grouped only while they are met without a break. If a directory has
     * files, then a subdirectory, then more files, the subdirectory's files store the first run,
     * and the later files start a second Folder under the same name.
     */
    public ArrayList<Song>  findSongs(File root)
    {
        ArrayList<Song> songs = new ArrayList<>();
        File[] files = root.listFiles();


        for (File file : files )
        {
            if (file.isDirectory() && !file.isHidden())
            {
                songs.addAll(findSongs(file));
            } else
                {
                            // Only the parent's name is compared, not its path. Two folders with
                            // equal names met one after another keep adding to the same group,
                            // recorded under the first one's path.
                            if (!currentFolderName.equals(file.getParentFile().getName()))
                            {
                                if (!currentFolderName.isEmpty() && !currentFolderSongs.isEmpty())
                                {
                                    Folder folder = new Folder();
                                    folder.setName(currentFolderName);
                                    folder.setSongs(currentFolderSongs);
                                    folder.setUrl(currentFolderPath);
                                    folder.setIndex(++currentFolderIndex);
                                    folders.add(folder);
                                    currentFolderName = file.getParentFile().getName();
                                    currentFolderPath = file.getParentFile().getPath();
                                    currentFolderSongs = new ArrayList<>();

                                } else
                                    {
                                        currentFolderName = file.getParentFile().getName();
                                        currentFolderPath = file.getParentFile().getPath();

                                    }
                            }

                            if ((file.getName().endsWith(".mp3")|| file.getName().endsWith(".wav") || file.getName().endsWith(".MP3")))
                            {

                                if (file.getName().startsWith("Call"))
                                    continue;

                                 else
                                    {
                                            try {
                                                mediaMetadataRetriever.setDataSource(file.getPath());
                                            } catch (RuntimeException e) {
                                                continue;
                                            }


                                           Song song = new Song();
                                            if (getSongTitle().equalsIgnoreCase("No Title"))
                                                    song.setTitle(file.getName());
                                            else
                                                    song.setTitle(getSongTitle());
                                            song.setImage(getSongImage());
                                            song.setArtist(getSongArtist());
                                            song.setPath(file.getPath());

                                            songs.add(song);
                                            currentFolderSongs.add(song);
                                    }
                            }

                }
        }

        return  songs;
    }

    /**
     * Must be called after setDataSource for the file in question. It returns null both when there
     * is no embedded picture and when the bytes fail to decode.
     */
    public Bitmap getSongImage()
    {
        byte[] data = mediaMetadataRetriever.getEmbeddedPicture();
        Bitmap image = null;
        if (data != null) {
            image = BitmapFactory.decodeByteArray(data, 0, data.length);
        }
        if (image != null) {
            return image;
        } else
            {
                 return  null;
            }
    }

    public String getSongArtist()
    {
        // Reads the artist tag of the file most recently set on the retriever, falling back to "no
        // artist" when the tag is missing.
        String artist = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
        if (artist != null)
            return  artist;
        else
            return "no artist";
    }

    public String getSongTitle()
    {
        // The "No Title" fallback is a marker that the callers compare against to decide whether
        // to use the file name instead.
        String title = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
        if (title != null)
            return  title;
        else
            return "No Title";
    }


    private boolean isStorageGranted(Context context) {
        // Only the write permission is checked. It is the one permission that onCreate and the
        // retry below ever request.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
            return true;
        else
            return false;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Codes other than STORAGE_CODE are passed to the superclass unchanged.
        switch (requestCode)
        {
            case STORAGE_CODE: {

                // Only one permission is requested, so grantResults[0] is its result; an
                // interrupted request comes back with none.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // On a grant, this repeats onCreate's folder check so the scan starts only
                    // when the download folder exists.
                    String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/Katha_Maskeen_Ji/";
                    File file = new File(path);
                    if (file.exists())
                        {
                                scanDownloads();
                        }else
                            {
                                Toast.makeText(SplashScreen.this, "No files downloaded yet.", Toast.LENGTH_SHORT).show();
                            }

                }
                else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    Toast.makeText(SplashScreen.this, "You need to grant the requested permission to access this feature.", Toast.LENGTH_SHORT).show();
                    // This returns false once the user has picked "don't ask again", and then the
                    // denial is only logged. Otherwise the request is sent again at once, so a
                    // plain denial brings the dialog back.
                    if (!shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE))
                    {
                        Log.e(TAG, "onRequestPermissionsResult: READ_CONTACTS DENIED");
                    } else {

                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, STORAGE_CODE);

                    }

                }
            }

            // The break ends the STORAGE_CODE case so it does not fall through into the default
            // branch.
            break;

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
