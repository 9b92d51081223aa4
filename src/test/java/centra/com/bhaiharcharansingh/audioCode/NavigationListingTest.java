/*
 * Robolectric checks of the audio listing screen NavigationAc together with the app-wide
 * PlaylistManager. setUp stubs Firebase, media info and a remote catalogue through TestSupport,
 * seeds shabad rows in three categories, and fetches the manager that the screen also drives.
 * open() waits for the screen's first-open import flag in default preferences before a test
 * touches the list. The tests then use the drawer, search box, stars, row taps, panel buttons and
 * share button, and check the shown names, liked rows in the database and the manager's playback
 * state and item.
 */
package centra.com.bhaiharcharansingh.audioCode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;


import centra.com.bhaiharcharansingh.R;
import centra.com.bhaiharcharansingh.TestSupport;
import centra.com.bhaiharcharansingh.live_kirtan.App;
import centra.com.bhaiharcharansingh.live_kirtan.audio.AppConstants;
import centra.com.bhaiharcharansingh.live_kirtan.manager.PlaylistManager;

import com.devbrackets.android.playlistcore.data.PlaybackState;
import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NavigationListingTest {

    /**
     * Shared prefix of every seeded link; the file name after it shows which row the manager
     * loaded.
     */
    private static final String KATHA = "https://kirtan-site.example/katha/";
    private Context app;
    private AppDatabase db;
    private PlaylistManager manager;

    @Before
    public void setUp() throws Exception {
        // The stubs must be in place before any activity is built, because the first open imports
        // the catalogue.
        TestSupport.initFirebase();
        TestSupport.mediaInfo();
        // Of the three catalogue entries, k2 ("Ek") is the one the import is expected to leave
        // out, so "all" shows two rows.
        TestSupport.catalogue("{\"MaskeenJi\":{\"audioKatha\":{"
                + "\"k1\":{\"name\":\"sukhmani sahib katha\",\"link\":\"" + KATHA + "k1.mp3\",\"imageUrl\":\"\"},"
                + "\"k2\":{\"name\":\"Ek\",\"link\":\"" + KATHA + "k2.mp3\"},"
                + "\"k3\":{\"name\":\"rehras sahib katha\",\"link\":\"" + KATHA + "k3.mp3\"}}}}");
        app = RuntimeEnvironment.getApplication();
        db = new AppDatabase(app, "Audio.db", null, AppConstants.DB_VERSION);
        // Four AsaDiVaar rows, in the order the screen is expected to list them on open.
        db.insertShabad("asa di vaar pauri 1", KATHA + "a1.mp3", "no", "AsaDiVaar", "");
        db.insertShabad("asa di vaar pauri 2", KATHA + "a2.mp3", "no", "AsaDiVaar", "");
        db.insertShabad("salok mahala 1", KATHA + "a3.mp3", "no", "AsaDiVaar", "");
        db.insertShabad("salok mahala 2", KATHA + "a4.mp3", "no", "AsaDiVaar", "");
        db.insertShabad("chet", KATHA + "b1.mp3", "no", "BaraMahaDiKatha", "");
        // "liked" marks the row as liked at the start; vaisakh and japji pauri 1 make up the liked
        // list before any star tap.
        db.insertShabad("vaisakh", KATHA + "b2.mp3", "liked", "BaraMahaDiKatha", "");
        db.insertShabad("japji pauri 1", KATHA + "j1.mp3", "liked", "JapjiSahibKatha", "");
        // Playback asserts read this app-wide manager rather than views, since the panel only
        // mirrors it.
        manager = App.Companion.getInstance().getPlaylistManager();
    }

    /** Opens the screen and waits for its first-open import of the "all" rows. */
    private NavigationAc open() throws InterruptedException {
        NavigationAc nav = Robolectric.buildActivity(NavigationAc.class).setup().get();
        // Polls until the preference flag set by the first-open import is true, so the "all" rows
        // exist before a test goes on.
        TestSupport.idleUntil(() -> PreferenceManager.getDefaultSharedPreferences(app)
                .getBoolean("inserted all wala snapshot", false));
        return nav;
    }

    private static void idle(long ms) {
        // idleFor moves the main looper's clock forward and runs delayed posts due within that
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void drawer(NavigationAc nav, int item) {
        ((NavigationView) nav.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        idle(10);
    }

    private static List<View> rows(NavigationAc nav) {
        return TestSupport.rows(nav.findViewById(R.id.recyclerView));
    }

    private static List<String> names(NavigationAc nav) {
        List<String> names = new ArrayList<>();
        for (View row : rows(nav)) {
            names.add(((TextView) row.findViewById(R.id.name)).getText().toString());
        }
        return names;
    }

    private static String text(NavigationAc nav, int id) {
        return ((TextView) nav.findViewById(id)).getText().toString();
    }

    @Test
    public void rowTapPlaysTheShownRowsInThePanelAndFabSharesTheSong() throws Exception {
        NavigationAc nav = open();
        assertEquals(List.of("Asa di vaar pauri 1", "Asa di vaar pauri 2", "Salok mahala 1", "Salok mahala 2"), names(nav));
        // The now-playing panel stays hidden until something plays.
        assertEquals(View.GONE, nav.findViewById(R.id.panel_layout).getVisibility());

        rows(nav).get(1).performClick();
        // 1100 ms gives delayed start-up work on the looper time to run before the panel and
        // playback are checked.
        idle(1100);
        assertEquals(View.VISIBLE, nav.findViewById(R.id.panel_layout).getVisibility());
        assertEquals(View.VISIBLE, nav.findViewById(R.id.layerSound).getVisibility());
        assertEquals("Playing: asa di vaar pauri 2", text(nav, R.id.currentPlaying));
        assertEquals(PlaybackState.PLAYING, manager.getCurrentPlaybackState());
        // The manager loaded the tapped row's link, so the playlist follows the shown rows in
        // their order.
        assertEquals(KATHA + "a2.mp3", manager.getCurrentItem().getMediaUrl());

        nav.findViewById(R.id.audio_player_play_pause).performClick();
        assertEquals(PlaybackState.PAUSED, manager.getCurrentPlaybackState());
        nav.findViewById(R.id.audio_player_play_pause).performClick();
        // After resuming, next moves from the second shown row to the third, salok mahala 1.
        nav.findViewById(R.id.audio_player_next).performClick();
        idle(100);
        assertEquals("Playing: salok mahala 1", text(nav, R.id.currentPlaying));
        assertEquals(PlaybackState.PLAYING, manager.getCurrentPlaybackState());

        nav.findViewById(R.id.fab).performClick();
        Intent chooser = shadowOf(nav).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps a send intent whose text holds the current item's stored name and the
        // app link.
        String shared = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(shared, shared.contains("☆salok mahala 1☆"));
        assertTrue(shared, shared.contains(AppConstants.FULL_APP_LINK));
    }

    @Test
    public void drawerItemsShowTheirCategoryTheLikedRowsAndTheImportedAllRows() throws Exception {
        NavigationAc nav = open();

        drawer(nav, R.id.barah_maah);
        assertEquals(List.of("Chet", "Vaisakh"), names(nav));
        drawer(nav, R.id.likedAudios);
        // Liked rows come from every category, and picking this item sets the static
        // AppConstants.TYPE to "LIKED".
        assertEquals(List.of("Vaisakh", "Japji pauri 1"), names(nav));
        assertEquals("LIKED", AppConstants.TYPE);

        // the first open imported MaskeenJi/audioKatha as "all" (names of 2 letters or fewer left out)
        drawer(nav, R.id.all);
        assertEquals(List.of("Sukhmani sahib katha", "Rehras sahib katha"), names(nav));
        // once imported, later opens do not import again (no "Making App ready..." dialog)
        int dialogs = ShadowDialog.getShownDialogs().size();
        NavigationAc again = open();
        drawer(again, R.id.all);
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        assertEquals(2, names(again).size());

        // a recreated screen (the phone turned) keeps the category picked
        ActivityController<NavigationAc> turned = Robolectric.buildActivity(NavigationAc.class).setup();
        drawer(turned.get(), R.id.barah_maah);
        turned.recreate();
        idle(10);
        assertEquals(List.of("Chet", "Vaisakh"), names(turned.get()));
    }

    @Test
    public void searchFiltersAndARowTapPlaysTheFilteredRows() throws Exception {
        NavigationAc nav = open();
        ((EditText) nav.findViewById(R.id.searchEditText)).setText("SALOK");
        assertEquals(List.of("Salok mahala 1", "Salok mahala 2"), names(nav));

        // Tapping the second of two filtered rows builds the playlist from the filtered rows only,
        // so it is last: previous exists, next does not, and the next button is hidden.
        rows(nav).get(1).performClick();
        idle(100);
        assertEquals("Playing: salok mahala 2", text(nav, R.id.currentPlaying));
        assertTrue(manager.isPreviousAvailable());
        assertFalse(manager.isNextAvailable());
        assertEquals(View.GONE, nav.findViewById(R.id.audio_player_next).getVisibility());
        // clearing the box shows the whole category again
        ((EditText) nav.findViewById(R.id.searchEditText)).setText("");
        assertEquals(List.of("Asa di vaar pauri 1", "Asa di vaar pauri 2", "Salok mahala 1", "Salok mahala 2"), names(nav));
    }

    @Test
    public void starTogglesLikedAndSavesIt() throws Exception {
        NavigationAc nav = open();
        // Row 2 of the default list is salok mahala 1.
        rows(nav).get(2).findViewById(R.id.star).performClick();
        // Liked rows come back in insertion order, not in the order they were liked: salok mahala
        // 1 was seeded before vaisakh.
        assertEquals(List.of("salok mahala 1", "vaisakh", "japji pauri 1"), likedNames());

        rows(nav).get(2).findViewById(R.id.star).performClick();
        rows(nav).get(0).findViewById(R.id.star).performClick();
        // Unliking row 2 and liking row 0 leaves asa di vaar pauri 1 at the head, again by
        // insertion order.
        assertEquals(List.of("asa di vaar pauri 1", "vaisakh", "japji pauri 1"), likedNames());

        drawer(nav, R.id.likedAudios);
        // On the liked screen row 1 is vaisakh; unliking it there removes it from the stored
        // likes.
        rows(nav).get(1).findViewById(R.id.star).performClick();
        assertEquals(List.of("asa di vaar pauri 1", "japji pauri 1"), likedNames());
    }

    /**
     * Reads the stored lower-case names straight from the database, independent of what any screen
     * shows.
     */
    private List<String> likedNames() {
        List<String> names = new ArrayList<>();
        for (DisplayHelper row : db.getLikedShabads()) {
            names.add(row.getName());
        }
        return names;
    }

    @Test
    public void withoutAConnectionRowAndStarOnlyAskForIt() throws Exception {
        NavigationAc nav = open();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);

        rows(nav).get(0).performClick();
        rows(nav).get(1).findViewById(R.id.star).performClick();
        idle(100);
        assertEquals("Please connect to the internet.", ShadowToast.getTextOfLatestToast());
        // Two toasts, one per tap, and neither tap loaded an item, opened the panel or changed a
        // like.
        assertEquals(2, ShadowToast.shownToastCount());
        assertNull(manager.getCurrentItem());
        assertEquals(View.GONE, nav.findViewById(R.id.panel_layout).getVisibility());
        assertEquals(List.of("vaisakh", "japji pauri 1"), likedNames());
    }
}
