/*
 * Checks the launcher Splash screen against a catalogue read from a JSON file:
 * TestSupport.catalogue writes the tree and initFirebase sets up Firebase, then each test launches
 * Splash through the manifest's launch intent. On a first online run the entries under audios,
 * audiosByType and VideosData are stored in the local Audio.db, the audiosinserted2 preference is
 * set and MainHome opens. With that preference already set, Splash goes home without loading even
 * offline, and a first run offline shows a toast and closes with nothing stored.
 */
package centra.com.bhaiharcharansingh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;

import centra.com.bhaiharcharansingh.activities_.MainHome;
import centra.com.bhaiharcharansingh.audioCode.AppDatabase;
import centra.com.bhaiharcharansingh.audioCode.DisplayHelper;
import centra.com.bhaiharcharansingh.audioCode.Splash;
import centra.com.bhaiharcharansingh.audioCode.VideoClass;

import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    /**
     * A catalogue with one valid audio, for the tests that check nothing gets loaded.
     */
    private static final String ONE = "{\"MaskeenJiData\":{\"audios\":{\"a1\":{\"name\":\"Asa Di Vaar 1\",\"link\":\"x\",\"type\":\"AsaDiVaar\"}}}}";
    private final Context app = RuntimeEnvironment.getApplication();

    /** Starts the launcher activity as the home screen does. */
    private Activity launch() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Makes sure the manifest's launcher is Splash before the activity is built with that
        // intent.
        assertEquals(Splash.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(Splash.class, intent).setup().get();
    }

    private void offline() {
        // A null active network makes the app see no connection.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    private static List<String> rows(List<DisplayHelper> list) {
        List<String> out = new ArrayList<>();
        // Each row becomes name|link|liked|type, so whole tables compare as lists of strings.
        for (DisplayHelper d : list) out.add(d.getName() + "|" + d.getLink() + "|" + d.getIsLiked() + "|" + d.getType());
        return out;
    }

    @Test
    public void firstRunLoadsTheCatalogueIntoAudioDbAndOpensHome() throws Exception {
        // Three audios and three typed audios, among them a 2-character name and an entry with no
        // name, plus two videos.
        TestSupport.catalogue("{\"MaskeenJiData\":{"
                + "\"audios\":{"
                + "\"a1\":{\"name\":\"Asa Di Vaar 1\",\"link\":\"http://audio.sikhnet.com/a1.mp3\",\"type\":\"AsaDiVaar\"},"
                + "\"a2\":{\"name\":\"Ok\",\"link\":\"http://kirtan-site.example/short.mp3\",\"type\":\"AsaDiVaar\"},"
                + "\"a3\":{\"name\":\"Asa Di Vaar 2\",\"link\":\"http://kirtan-site.example/a3.mp3\",\"type\":\"AsaDiVaar\"}},"
                + "\"audiosByType\":{"
                + "\"b1\":{\"name\":\"Nitnem Katha\",\"link\":\"https://kirtan-site.example/n1.mp3\",\"type\":\"Nitnem\"},"
                + "\"b2\":{\"link\":\"https://kirtan-site.example/nameless.mp3\",\"type\":\"Nitnem\"},"
                + "\"b3\":{\"name\":\"Nitnem Arth\",\"link\":\"http://www.sikhnet.com/n3.mp3\",\"type\":\"Nitnem\"}},"
                + "\"VideosData\":{"
                + "\"v1\":{\"videoName\":\"Video One\",\"videoLink\":\"id1\"},"
                + "\"v2\":{\"videoName\":\"Video Two\",\"videoLink\":\"id2\"}}}}");
        TestSupport.initFirebase();

        Activity splash = launch();
        // The main looper is run until Splash finishes, for 10 s at most.
        TestSupport.idleUntil(splash::isFinishing);

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainHome.class.getName(), next.getComponent().getClassName());
        // This flag marks the catalogue as loaded.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("audiosinserted2", false));

        // Opens the same Audio.db, version 1, to read what Splash stored.
        AppDatabase db = new AppDatabase(app, "Audio.db", null, 1);
        // the 2-character name is skipped, the nameless entry fails alone, sikhnet links become https
        assertEquals(List.of("Asa Di Vaar 1|https://audio.sikhnet.com/a1.mp3|no|AsaDiVaar",
                "Asa Di Vaar 2|http://kirtan-site.example/a3.mp3|no|AsaDiVaar"), rows(db.getShabads("AsaDiVaar")));
        // The nameless b2 entry is absent while its neighbours are stored.
        assertEquals(List.of("Nitnem Katha|https://kirtan-site.example/n1.mp3|no|Nitnem",
                "Nitnem Arth|https://www.sikhnet.com/n3.mp3|no|Nitnem"), rows(db.getShabads("Nitnem")));
        List<String> videos = new ArrayList<>();
        for (VideoClass v : db.getAllVideos()) videos.add(v.getVideoName() + "|" + v.getVideoLink() + "|" + v.getIsLIked());
        // Videos are sorted so the check does not depend on the order getAllVideos returns.
        videos.sort(null);
        assertEquals(List.of("Video One|id1|no", "Video Two|id2|no"), videos);

        // the catalogue is read once: a later change loads nothing again
        FirebaseDatabase.getInstance().getReference().child("MaskeenJiData/audios/a4")
                .setValue(Map.of("name", "Asa Di Vaar 3", "link", "y", "type", "AsaDiVaar"));
        // With a time-only condition, idleUntil runs the looper for about one second, giving any
        // listener the chance to store the new entry.
        long end = System.currentTimeMillis() + 1000;
        TestSupport.idleUntil(() -> System.currentTimeMillis() > end);
        // Still two rows, so nothing was loaded after the first read.
        assertEquals(2, db.getShabads("AsaDiVaar").size());
    }

    @Test
    public void laterRunGoesStraightHomeEvenOffline() throws Exception {
        TestSupport.catalogue(ONE);
        TestSupport.initFirebase();
        // The preset flag makes this a later run; below, no network is available either.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("audiosinserted2", true).commit();
        offline();

        Activity splash = launch();
        TestSupport.idleUntil(splash::isFinishing);

        assertTrue(splash.isFinishing());
        assertEquals(MainHome.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // getAllTypes being empty shows that Splash stored nothing this time.
        assertTrue("nothing loaded again", new AppDatabase(app, "Audio.db", null, 1).getAllTypes().isEmpty());
    }

    @Test
    public void firstRunOfflineAsksForAConnectionAndCloses() throws Exception {
        TestSupport.catalogue(ONE);
        TestSupport.initFirebase();
        offline();

        Activity splash = launch();
        TestSupport.idleUntil(splash::isFinishing);

        assertTrue(splash.isFinishing());
        // No connection on a first run: the toast is shown and no next screen is started.
        assertEquals("Please connect to the internet.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(splash).getNextStartedActivity());
        // The flag stays unset and the database stays empty.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("audiosinserted2", false));
        assertTrue(new AppDatabase(app, "Audio.db", null, 1).getAllTypes().isEmpty());
    }
}
