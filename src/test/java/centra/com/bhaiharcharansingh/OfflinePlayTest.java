/*
 * Checks the offline player's scan of a fixed folder under Downloads and the screens around it.
 * Tests write real audio bytes into that folder, registering title tags or read failures with the
 * shadow MediaMetadataRetriever, then start SplashScreen, which asks for the storage permission,
 * scans and opens MainActivityDownload. The scanned songs and folders live in the
 * MusicPlayerControl singleton, read here through getInstance and by reflection on its private
 * fields. Because that singleton outlives a test, beforeAnyScan clears it and sets the media info
 * the shadow player uses for every source.
 */
package centra.com.bhaiharcharansingh;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Environment;
import android.widget.ListView;

import centra.com.bhaiharcharansingh.offlinePlay.Activity.MainActivityDownload;
import centra.com.bhaiharcharansingh.offlinePlay.Activity.SplashScreen;
import centra.com.bhaiharcharansingh.offlinePlay.Control.MusicPlayerControl;
import centra.com.bhaiharcharansingh.offlinePlay.Model.Folder;
import centra.com.bhaiharcharansingh.offlinePlay.Model.Song;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.TreeSet;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class OfflinePlayTest {
    /**
     * Expected titles: a file with a title tag is listed by the tag, an untagged one by its file
     * name with extension, as the two .wav files show.
     */
    private static final List<String> SONGS = List.of("Anand Sahib Katha", "Japji Sahib Katha", "Rehras.wav", "Sukhmani.wav");
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every file the tests write goes under this one folder in the public Downloads directory.
     */
    private final File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "Katha_Maskeen_Ji");

    @Before
    public void beforeAnyScan() throws Exception {
        // the control is one per process: each test starts as a fresh app, before any scan
        Field control = MusicPlayerControl.class.getDeclaredField("musicPlayerControl");
        // setAccessible lets the private static field be written; setting it to null makes the
        // next getInstance build a control with no scan done.
        control.setAccessible(true);
        control.set(null, null);
        // Gives the shadow MediaPlayer a 5 s length and 10 ms preparation for every data source,
        // so a tapped song can prepare and report isPlaying.
        TestSupport.mediaInfo();
    }

    /** 0.1 s of 8 kHz 8-bit mono silence. */
    private static byte[] wav() {
        // 44 header bytes plus 800 samples: at 8000 one-byte samples per second, 800 samples last
        // 0.1 s.
        ByteBuffer b = ByteBuffer.allocate(44 + 800).order(ByteOrder.LITTLE_ENDIAN);
        // The RIFF size 36 + 800 is the file length minus the 8 bytes of "RIFF" and the size
        // itself; the 16-byte fmt chunk gives PCM (1), one channel, 8000 Hz, 8000 bytes/s (8000 ×
        // 1 channel × 1 byte), block align 1 and 8 bits; the data chunk holds 800 bytes.
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + 800).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII))
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(800);
        while (b.hasRemaining()) {
            // 8-bit PCM samples are unsigned, so 128 is the middle level, which is silence.
            b.put((byte) 128);
        }
        return b.array();
    }

    /** One silent MPEG-1 layer III frame (128 kbit/s, 44.1 kHz). */
    private static byte[] mp3() {
        // An unpadded layer III frame is 144 × bitrate / sample rate bytes: 144 × 128000 / 44100 =
        // 417.96, truncated to 417.
        byte[] frame = new byte[417];
        frame[0] = (byte) 0xFF;
        frame[1] = (byte) 0xFB;
        // The first three bytes form the frame header described above; all other bytes stay zero.
        frame[2] = (byte) 0x90;
        return frame;
    }

    private File write(String name, byte[] data, String titleTag) throws IOException {
        File file = new File(folder, name);
        // Parent directories are created so names with a subfolder, such as "Gurbani
        // Vichar/Rehras.wav", can be written.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), data);
        if (titleTag != null) {
            // The tag is keyed by the file's path, the same path the scan reads.
            ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_TITLE, titleTag);
        }
        return file;
    }

    private void skippedFiles() throws IOException {
        // None of these three appears in SONGS: a tagged mp3 named like a call recording, a text
        // file and an .ogg file.
        write("Call_20240101.mp3", mp3(), "A phone call");
        write("notes.txt", "not audio".getBytes(StandardCharsets.UTF_8), null);
        write("Asa Di Vaar.ogg", new byte[16], null);
    }

    private void downloads() throws IOException {
        // Two songs at the top level and two in a subfolder, one with the upper-case extension
        // .MP3, all expected in SONGS.
        write("Japji Sahib.mp3", mp3(), "Japji Sahib Katha");
        write("Sukhmani.wav", wav(), null);
        write("Gurbani Vichar/Anand Sahib.MP3", mp3(), "Anand Sahib Katha");
        write("Gurbani Vichar/Rehras.wav", wav(), null);
        skippedFiles();
    }

    private static Intent next(Activity activity) throws InterruptedException {
        // Runs the main looper until the activity has started another, then removes and returns
        // that intent.
        TestSupport.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    private TreeSet<String> scanned() {
        // Titles go into a TreeSet, so the comparison ignores the order of the scanned list.
        return MusicPlayerControl.getInstance(app).getList().stream().map(Song::getTitle).collect(Collectors.toCollection(TreeSet::new));
    }

    private MediaPlayer player() throws Exception {
        Field player = MusicPlayerControl.class.getDeclaredField("mediaPlayer");
        player.setAccessible(true);
        // Reads the control's private player, the one a tap in the list plays through.
        return (MediaPlayer) player.get(MusicPlayerControl.getInstance(app));
    }

    @Test
    public void splashScansDownloadsAndOpensTheDownloadsList() throws Exception {
        // Granting the permission first lets the splash scan at once instead of asking.
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
        downloads();
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        assertEquals(MainActivityDownload.class.getName(), next(splash).getComponent().getClassName());
        assertTrue(splash.isFinishing());
        assertEquals(new TreeSet<>(SONGS), scanned());
    }

    private static Object field(Class<?> type, Object of, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(of);
    }

    @Test
    public void eachScanHandsOverEveryFolderWithItsOwnPathAndSkipsAnUnreadableFile() throws Exception {
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
        write("Asa Di Vaar/Pauri 1.mp3", mp3(), null);
        write("Nitnem/Japji.mp3", mp3(), null);
        // Three bytes are no valid frame, and the retriever is also told to throw for this path;
        // Nitnem must still end up with its one readable song.
        File broken = write("Nitnem/Broken.mp3", new byte[3], null);
        ShadowMediaMetadataRetriever.addException(DataSource.toDataSource(broken.getPath()), new IllegalArgumentException("unreadable"));
        // Both scans must report each folder's name, full path and song count, and give every
        // folder an index equal to its position in the list.
        for (int scan = 0; scan < 2; scan++) {
            next(Robolectric.buildActivity(SplashScreen.class).setup().get());
            TreeSet<String> folders = new TreeSet<>();
            int index = 0;
            for (Object folder : (List<?>) field(MusicPlayerControl.class, MusicPlayerControl.getInstance(app), "folders")) {
                assertEquals(index++, field(Folder.class, folder, "index"));
                folders.add(field(Folder.class, folder, "name") + "|" + field(Folder.class, folder, "url")
                        + "|" + ((List<?>) field(Folder.class, folder, "songs")).size());
            }
            // Entries are name|path|song count; the TreeSet makes folder order irrelevant.
            assertEquals(new TreeSet<>(List.of("Asa Di Vaar|" + new File(folder, "Asa Di Vaar").getPath() + "|1",
                    "Nitnem|" + new File(folder, "Nitnem").getPath() + "|1")), folders);
        }
    }

    @Test
    public void downloadsOpenedBeforeAScanGetTheListThroughSplashAndPlayTheTappedSong() throws Exception {
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
        downloads();
        // Opened before any scan, the list screen starts SplashScreen and finishes itself.
        MainActivityDownload first = Robolectric.buildActivity(MainActivityDownload.class).setup().get();
        Intent toSplash = shadowOf(first).getNextStartedActivity();
        assertEquals(SplashScreen.class.getName(), toSplash.getComponent().getClassName());
        assertTrue(first.isFinishing());

        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class, toSplash).setup().get();
        // The splash is built from the list screen's redirect intent, and the list from the intent
        // the splash starts in turn.
        MainActivityDownload list = Robolectric.buildActivity(MainActivityDownload.class, next(splash)).setup().get();
        ListView songs = list.findViewById(R.id.songsList);
        assertEquals(SONGS.size(), songs.getAdapter().getCount());

        for (String title : List.of("Anand Sahib Katha", "Sukhmani.wav")) {
            shadowOf(songs).clickFirstItemContainingText(title);
            // The tagged title plays from its upper-case .MP3 file in the subfolder, the untagged
            // wav from the top level.
            String path = title.startsWith("Anand") ? "Gurbani Vichar/Anand Sahib.MP3" : "Sukhmani.wav";
            // The player's data source must be the tapped song's file, and the player must be
            // playing it.
            assertEquals(DataSource.toDataSource(new File(folder, path).getPath()), shadowOf(player()).getDataSource());
            assertTrue(player().isPlaying());
        }
    }

    @Test
    public void storagePermissionIsAskedAndADenialShowsItsMessage() throws Exception {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // No permission was granted, so the splash asks for exactly the storage permission.
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        assertArrayEquals(new String[]{WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
        shadowOf(splash).clearNextStartedActivities(); // the system's permission dialog

        // Results are delivered by hand with the request's own code: a denial shows one toast, a
        // grant with an empty folder another.
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("You need to grant the requested permission to access this feature.", ShadowToast.getTextOfLatestToast());
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("No files downloaded yet.", ShadowToast.getTextOfLatestToast());

        downloads();
        // With files present, the same grant now scans and opens the list.
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(MainActivityDownload.class.getName(), next(splash).getComponent().getClassName());
        assertEquals(new TreeSet<>(SONGS), scanned());
    }

    @Test
    public void withoutDownloadedSongsTheSplashStays() throws Exception {
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // An empty folder leaves the splash showing this toast.
        assertEquals("No files downloaded yet.", ShadowToast.getTextOfLatestToast());

        skippedFiles();
        splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // getList is awaited until non-null, so the scan has ended before its emptiness is
        // checked; with only skipped files no list screen opens and the splash stays.
        TestSupport.idleUntil(() -> MusicPlayerControl.getInstance(app).getList() != null);
        assertTrue(MusicPlayerControl.getInstance(app).getList().isEmpty());
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());
    }
}
