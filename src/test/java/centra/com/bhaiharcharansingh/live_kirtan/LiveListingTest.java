/*
 * Robolectric checks of the live listing screen, which turns page text into playable rows.
 * extractMp3UrlsFromString pulls mp3 links out of the text, keeps each link once, and fills
 * live.arrayList with entries whose names come from the file names. Typing in the search box
 * filters those rows keystroke by keystroke, and a row tap plays through the app-wide
 * PlaylistManager. Back while something plays offers a dialog to minimize or stop, and a screen
 * opened while audio is loaded shows the now-playing panel at once.
 */
package centra.com.bhaiharcharansingh.live_kirtan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;


import centra.com.bhaiharcharansingh.R;
import centra.com.bhaiharcharansingh.TestSupport;
import centra.com.bhaiharcharansingh.live_kirtan.manager.PlaylistManager;

import com.devbrackets.android.playlistcore.data.PlaybackState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LiveListingTest {

    private static final String PLAY = "http://kirtan-site.example/play/";
    /**
     * The page holds the Asa link twice, a schedule page that is not an mp3, and a final link
     * followed by a full stop after a line break.
     */
    private static final String PAGE = "Listen: " + PLAY + "01-Asa-Di-Var.mp3, then " + PLAY + "02-Japji-Sahib.mp3 and "
            + PLAY + "01-Asa-Di-Var.mp3 again. Schedule: http://kirtan-site.example/schedule.html\n"
            + PLAY + "03-Sukhmani-Sahib.mp3.";
    private PlaylistManager manager;

    @Before
    public void setUp() {
        // Media info is stubbed before the manager is fetched so that played items get a length in
        // these tests.
        TestSupport.mediaInfo();
        manager = App.Companion.getInstance().getPlaylistManager();
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Appending one character at a time makes the search box's text listener fire per keystroke,
     * as real typing does.
     */
    private static void type(Listing live, String text) {
        EditText search = live.findViewById(R.id.searchEditText);
        for (char c : text.toCharArray()) {
            search.append(String.valueOf(c));
        }
    }

    private static List<View> rows(Listing live) {
        return TestSupport.rows(live.findViewById(R.id.recyclerView));
    }

    private static List<String> names(Listing live) {
        List<String> names = new ArrayList<>();
        for (View row : rows(live)) {
            names.add(((TextView) row.findViewById(R.id.name)).getText().toString());
        }
        return names;
    }

    private static String playing(Listing live) {
        // Trimmed because the row text may carry padding; getFileName values, for example, end in
        // a space.
        return ((TextView) live.findViewById(R.id.currentPlaying)).getText().toString().trim();
    }

    /** Opens the screen with the page's links, searches query and taps the row-th row found. */
    private Listing playFrom(String query, int row) {
        Listing live = Robolectric.buildActivity(Listing.class).setup().get();
        // The links must be extracted before typing, since the filter runs only over rows already
        // built.
        live.extractMp3UrlsFromString(PAGE);
        type(live, query);
        rows(live).get(row).performClick();
        idle(100);
        return live;
    }

    @Test
    public void searchedLinkRowPlaysAndBackOffersMinimize() {
        Listing live = Robolectric.buildActivity(Listing.class).setup().get();
        assertEquals(View.GONE, live.findViewById(R.id.panel_layout).getVisibility());
        // Three links in first-seen order: the repeated Asa link is dropped, and so are the page
        // link and the trailing full stop.
        assertEquals(List.of(PLAY + "01-Asa-Di-Var.mp3", PLAY + "02-Japji-Sahib.mp3", PLAY + "03-Sukhmani-Sahib.mp3"),
                live.extractMp3UrlsFromString(PAGE));

        type(live, "sahib");
        // Row names are built from the file name: "02-Japji-Sahib.mp3" shows as "Japji Sahib",
        // with the number prefix gone and hyphens turned into spaces.
        assertEquals(List.of("Japji Sahib", "Sukhmani Sahib"), names(live));
        rows(live).get(0).performClick();
        idle(1100);
        assertEquals(View.VISIBLE, live.findViewById(R.id.panel_layout).getVisibility());
        assertEquals("Playing: Japji Sahib", playing(live));
        assertEquals(PlaybackState.PLAYING, manager.getCurrentPlaybackState());
        assertEquals(PLAY + "02-Japji-Sahib.mp3", manager.getCurrentItem().getMediaUrl());

        // While playing, back shows a choice dialog instead of closing at once.
        live.onBackPressed();
        Dialog choice = ShadowDialog.getLatestDialog();
        assertTrue(choice.isShowing());
        choice.findViewById(R.id.minimize).performClick();
        assertFalse(choice.isShowing());
        assertTrue(live.isFinishing());
        // After minimizing, the screen finishes but playback is still running a second later.
        idle(1000);
        assertEquals(PlaybackState.PLAYING, manager.getCurrentPlaybackState());
    }

    @Test
    public void linksAreKeptOnceAndNamedFromTheirFileName() {
        Listing live = Robolectric.buildActivity(Listing.class).setup().get();
        ArrayList<String> links = live.extractMp3UrlsFromString("a " + PLAY + "04-Rehras%20Sahib-Katha.mp3; b "
                + PLAY + "05-Kirtan-Sohila.mp3?x=1 c https://kirtan-site.example/play/06-Anand-Sahib.mp3"
                + " d " + PLAY + "04-Rehras%20Sahib-Katha.mp3");
        // The link with a query after ".mp3" is not kept, the repeated Rehras link is dropped, and
        // an https link is kept.
        assertEquals(List.of(PLAY + "04-Rehras%20Sahib-Katha.mp3", "https://kirtan-site.example/play/06-Anand-Sahib.mp3"), links);
        // arrayList holds only the two links from this call.
        assertEquals(2, live.arrayList.size());
        // getFileName keeps %20 as it is and ends with a space; the shown row name below has a
        // plain space and no trailing one.
        assertEquals("Rehras%20Sahib Katha ", live.arrayList.get(0).getFileName());
        assertEquals("Anand Sahib ", live.arrayList.get(1).getFileName());

        type(live, "sa");
        assertEquals(List.of("Rehras Sahib Katha", "Anand Sahib"), names(live));
        // the filter reads the text with each keystroke, and an emptied box shows every link
        type(live, "x");
        assertEquals(List.of(), names(live));
        ((EditText) live.findViewById(R.id.searchEditText)).setText("");
        assertEquals(List.of("Rehras Sahib Katha", "Anand Sahib"), names(live));
    }

    @Test
    public void theNowPlayingPanelShowsOnOpenWhileAudioIsLoaded() {
        // The second "sahib" match is Sukhmani Sahib, the last link, so next is hidden and
        // previous shown.
        Listing first = playFrom("sahib", 1);
        assertEquals("Playing: Sukhmani Sahib", playing(first));
        assertEquals(View.GONE, first.findViewById(R.id.audio_player_next).getVisibility());
        assertEquals(View.VISIBLE, first.findViewById(R.id.audio_player_previous).getVisibility());

        // A fresh screen finds the manager still holding Sukhmani Sahib and shows the panel
        // straight away.
        Listing again = Robolectric.buildActivity(Listing.class).setup().get();
        assertEquals(View.VISIBLE, again.findViewById(R.id.panel_layout).getVisibility());
        assertEquals("Playing: Sukhmani Sahib", playing(again));
    }

    @Test
    public void backWhilePlayingCanStopAndBackOtherwiseJustCloses() {
        Listing live = playFrom("sahib", 0);
        live.onBackPressed();
        // Stop closes the screen and stops playback.
        ShadowDialog.getLatestDialog().findViewById(R.id.stop).performClick();
        assertTrue(live.isFinishing());
        assertEquals(PlaybackState.STOPPED, manager.getCurrentPlaybackState());
        // Six seconds later playback has not restarted, and the stopped item stays loaded.
        idle(6000);
        assertEquals(PlaybackState.STOPPED, manager.getCurrentPlaybackState());
        assertEquals(PLAY + "02-Japji-Sahib.mp3", manager.getCurrentItem().getMediaUrl());

        // A stopped manager counts as not playing: back shows no new dialog and just finishes.
        Dialog before = ShadowDialog.getLatestDialog();
        Listing idleScreen = Robolectric.buildActivity(Listing.class).setup().get();
        idleScreen.onBackPressed();
        assertEquals(before, ShadowDialog.getLatestDialog());
        assertTrue(idleScreen.isFinishing());
    }
}
