/*
 * Drives MainHome under Robolectric: category tiles built from rows in Audio.db, the search
 * filter, back handling, advertised apps fetched over HTTPS and cached in preferences, the
 * now-playing bar, and the permission box with its open counter. setUp seeds five rows before each
 * test. open builds the screen from an explicit intent and idles; tiles lays out the RecyclerView
 * and reads the labels in order; tap clicks a tile by its label and returns the intent it started.
 * The tests share default SharedPreferences, the static AppConstants.TYPE and Samples.audio, and
 * the App playlist manager, which the playing test resets when it ends.
 */
package centra.com.bhaiharcharansingh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import centra.com.bhaiharcharansingh.activities_.MainHome;
import centra.com.bhaiharcharansingh.audioCode.AppDatabase;
import centra.com.bhaiharcharansingh.audioCode.ListShabads;
import centra.com.bhaiharcharansingh.live_kirtan.App;
import centra.com.bhaiharcharansingh.live_kirtan.audio.AppConstants;
import centra.com.bhaiharcharansingh.live_kirtan.audio.AudioPlayerActivity;
import centra.com.bhaiharcharansingh.live_kirtan.playlist.Samples;
import centra.com.bhaiharcharansingh.offlinePlay.Activity.MainActivityDownload;

import com.devbrackets.android.playlistcore.data.PlaybackState;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileInputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

@RunWith(RobolectricTestRunner.class)
public class MainHomeTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    @Before
    public void setUp() {
        TestSupport.initFirebase();
        // Two AsaDiVaar rows and one each of Nitnem, Mystery Type and Videos give four category
        // tiles. The two rows marked liked make the Favourites count 2.
        AppDatabase db = new AppDatabase(app, "Audio.db", null, AppConstants.DB_VERSION);
        db.insertShabad("Asa 1", "https://kirtan-site.example/a1.mp3", "liked", "AsaDiVaar", "");
        db.insertShabad("Nitnem 1", "https://kirtan-site.example/n1.mp3", "no", "Nitnem", "");
        db.insertShabad("Asa 2", "https://kirtan-site.example/a2.mp3", "no", "AsaDiVaar", "");
        db.insertShabad("Mystery 1", "https://kirtan-site.example/m1.mp3", "liked", "Mystery Type", "");
        db.insertShabad("Video 1", "https://kirtan-site.example/v1.mp3", "no", "Videos", "");
    }

    /** Opens the home screen as Splash does. */
    private ActivityController<MainHome> open() {
        ActivityController<MainHome> home = Robolectric.buildActivity(MainHome.class, new Intent(app, MainHome.class)).setup();
        // Idling lets work the screen posts during setup reach the views before a test reads them.
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    private static List<String> tiles(MainHome home) {
        shadowOf(Looper.getMainLooper()).idle();
        // Lays out a 2000-pixel exact height so every tile exists as a child view, in adapter
        // order.
        RecyclerView grid = home.findViewById(R.id.re_check);
        grid.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 720, 2000);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            names.add(((TextView) grid.getChildAt(i).findViewById(R.id.text)).getText().toString());
        }
        return names;
    }

    /** Taps the tile showing this text and returns the screen it opens. */
    private static Intent tap(MainHome home, String text) {
        List<String> tiles = tiles(home);
        assertTrue(text + " in " + tiles, tiles.contains(text));
        // Clears earlier starts so the intent returned belongs to this tap.
        shadowOf(home).clearNextStartedActivities();
        ((RecyclerView) home.findViewById(R.id.re_check)).getChildAt(tiles.indexOf(text)).performClick();
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void tilesSearchAndCategoryTapOpensItsList() {
        MainHome home = open().get();
        // The type AsaDiVaar is shown as Asa di vaar, while the unknown type Mystery Type keeps
        // its raw text. Favourites and Downloads follow the categories.
        assertEquals(List.of("Asa di vaar", "Nitnem", "Mystery Type", "Videos", "Favourites (2)", "Downloads"), tiles(home));

        ((EditText) home.findViewById(R.id.searchEditTextMain)).setText("ASA");
        assertEquals(List.of("Asa di vaar"), tiles(home));

        // A category tap passes the raw type as the title and also stores it in the static
        // AppConstants.TYPE for the list screen.
        Intent list = tap(home, "Asa di vaar");
        assertEquals(ListShabads.class.getName(), list.getComponent().getClassName());
        assertEquals("AsaDiVaar", list.getStringExtra("title"));
        assertEquals("AsaDiVaar", AppConstants.TYPE);
    }

    @Test
    public void otherTilesRateShareAndBack() {
        // TYPE is preset so the test can show that the Favourites tap leaves it as it was.
        AppConstants.TYPE = "short";
        MainHome home = open().get();

        Intent favourites = tap(home, "Favourites (2)");
        assertEquals(ListShabads.class.getName(), favourites.getComponent().getClassName());
        assertTrue(favourites.getBooleanExtra("isLiked", false));
        assertEquals("short", AppConstants.TYPE);
        assertEquals(MainActivityDownload.class.getName(), tap(home, "Downloads").getComponent().getClassName());
        // Videos opens VideosActivity, not ListShabads like the other categories.
        assertEquals(VideosActivity.class.getName(), tap(home, "Videos").getComponent().getClassName());

        home.findViewById(R.id.toolbar_rate).performClick();
        assertEquals("market://details?id=centra.com.bhaiharcharansingh", shadowOf(home).getNextStartedActivity().getDataString());
        home.findViewById(R.id.toolbar_share).performClick();
        // The share text is wrapped in a chooser, so it is read from EXTRA_INTENT.
        Intent share = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(AppConstants.FULL_APP_LINK));

        // back first clears the search, then closes
        EditText search = home.findViewById(R.id.searchEditTextMain);
        search.setText("zzz");
        // zzz matches nothing, so not even the fixed tiles remain.
        assertEquals(List.of(), tiles(home));
        home.onBackPressed();
        assertEquals("", search.getText().toString());
        // After back clears the search, all six tiles are shown again.
        assertEquals(6, tiles(home).size());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void advertisedAppsAreFetchedKeptAndOpenTheirStorePage() throws Exception {
        String json = "{\"apps\":[{\"appPackage\":\"org.example.one\",\"appName\":\"App One\",\"appIcon\":\"i1\",\"appDescription\":\"d1\"},"
                + "{\"appPackage\":\"org.example.two\",\"appName\":\"App Two\",\"appIcon\":\"i2\",\"appDescription\":\"d2\"}]}";
        HttpsServer server = serve(json);
        try {
            // The first open starts the fetch; the test waits until the body has been cached under
            // appsJson2.
            open();
            TestSupport.idleUntil(() -> prefs.getString("appsJson2", null) != null);
        } finally {
            // The trust-store properties are JVM-wide, so they are cleared even if the wait fails,
            // to keep later HTTPS calls unaffected.
            server.stop(0);
            System.clearProperty("javax.net.ssl.trustStore");
            System.clearProperty("javax.net.ssl.trustStorePassword");
            System.clearProperty("javax.net.ssl.trustStoreType");
        }
        assertEquals(json, prefs.getString("appsJson2", null));

        // The server has stopped, so this second open can only show the apps from the cached JSON.
        MainHome home = open().get();
        List<String> names = tiles(home);
        String shown = names.get(names.size() - 1);
        // Only one app tile is added, as a seventh tile after the six fixed ones. Which of the two
        // apps appears is not fixed, so the expected store link follows whichever name is shown.
        assertEquals(7, names.size());
        assertEquals(shown.equals("App One") ? "market://details?id=org.example.one" : "market://details?id=org.example.two",
                tap(home, shown).getDataString());
    }

    @Test
    public void nowPlayingBarShowsWhilePlayingAndOpensThePlayer() throws Exception {
        assertEquals(View.GONE, open().get().findViewById(R.id.isPlayingLayout).getVisibility());

        // long enough to outlast the bar's animations, which move the clock on
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600_000, 10));
        // The playlist data the manager plays from; the sample at index 1 is Asa 2.
        Samples.audio = new ArrayList<>(List.of(new Samples.Sample(0, "", "Asa 1", "https://kirtan-site.example/a1.mp3", ""),
                new Samples.Sample(1, "", "Asa 2", "https://kirtan-site.example/a2.mp3", "")));
        var manager = App.Companion.getInstance().getPlaylistManager();
        manager.reset();
        manager.setCurrentPosition(1);
        // With the current position set to 1, this plays Asa 2 from its start, not paused.
        manager.play(0, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        assertEquals(PlaybackState.PLAYING, manager.getCurrentPlaybackState());
        try {
            MainHome home = open().get();
            View bar = home.findViewById(R.id.isPlayingLayout);
            assertEquals(View.VISIBLE, bar.getVisibility());
            assertEquals("Playing: Asa 2", ((TextView) home.findViewById(R.id.playing)).getText().toString());
            shadowOf(home).clearNextStartedActivities();
            bar.performClick();
            Intent player = shadowOf(home).getNextStartedActivity();
            assertEquals(AudioPlayerActivity.class.getName(), player.getComponent().getClassName());
            // The player opens on the index being played.
            assertEquals(1, player.getIntExtra("EXTRA_INDEX", -1));
        } finally {
            // Resetting the shared manager keeps playback from leaking into later tests.
            manager.reset();
        }
    }

    @Test
    public void permissionBoxUntilGrantedAndOpensAreCounted() {
        // Starting at 4, this open becomes the 5th.
        prefs.edit().putInt("appOpenedTimes", 4).commit();
        ActivityController<MainHome> controller = open();
        MainHome home = controller.get();
        View box = home.findViewById(R.id.viewPermission);
        assertEquals(View.VISIBLE, box.getVisibility());
        // The permission request comes after a delay, so the clock is moved on 1.5 seconds before
        // it is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);
        // Closing hides the box for this showing only; it returns on the next resume while
        // permission is still missing.
        home.findViewById(R.id.close).performClick();
        assertEquals(View.GONE, box.getVisibility());

        // the 5th open (review prompt) and the ones after it are counted on
        assertEquals(5, prefs.getInt("appOpenedTimes", 0));
        controller.pause().resume();
        assertEquals(View.VISIBLE, box.getVisibility());
        assertEquals(6, prefs.getInt("appOpenedTimes", 0));
        // Jumping to 11 shows counting continues well past the 5th open: the next resume stores
        // 12.
        prefs.edit().putInt("appOpenedTimes", 11).commit();
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        controller.pause().resume();
        assertEquals(View.GONE, box.getVisibility());
        assertEquals(12, prefs.getInt("appOpenedTimes", 0));
    }

    /** Serves https://www.apps-catalog.example/appsJson.json with a certificate the JVM trusts. */
    private static HttpsServer serve(String json) throws Exception {
        // Adding .p12 to a fresh temp name gives a key-store path that is not yet in use.
        File store = new File(File.createTempFile("apps", "").getPath() + ".p12");
        // keytool creates a self-signed RSA key pair whose CN and subject alternative name carry
        // the host, so hostname checks on the client pass.
        assertEquals(0, new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keyalg", "RSA",
                "-dname", "CN=www.apps-catalog.example", "-ext", "SAN=dns:www.apps-catalog.example", "-storetype", "PKCS12",
                "-keystore", store.getPath(), "-storepass", "secret").start().waitFor());
        KeyStore keys = KeyStore.getInstance("PKCS12");
        keys.load(new FileInputStream(store), "secret".toCharArray());
        KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        factory.init(keys, "secret".toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        // With no trust managers given, the server does not check client certificates.
        tls.init(factory.getKeyManagers(), null, null);
        // Pointing the JVM trust store at the same file makes the self-signed certificate trusted
        // by HTTPS clients in this process; the caller clears these properties.
        System.setProperty("javax.net.ssl.trustStore", store.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "secret");
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");

        // Port 443 because the apps list is fetched from an https URL without a port.
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/appsJson.json", exchange -> {
            byte[] body = json.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            // close ends the exchange once the body is written.
            exchange.close();
        });
        server.start();
        return server;
    }
}
