/*
 * Robolectric tests for ListShabads, opened either through MainHome's tiles or directly, with rows
 * read from an Audio.db that setUp seeds. They cover category filtering and display titles, the
 * hand-off to AudioPlayerActivity through Samples.audio and intent extras, stars saved in the
 * database and the Favourites tile count, search, the offline toast, the empty list, and back from
 * a notification. The helpers lay the RecyclerView out at a fixed size so its rows exist as
 * children and can be found by their text.
 */
package centra.com.bhaiharcharansingh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import centra.com.bhaiharcharansingh.activities_.MainHome;
import centra.com.bhaiharcharansingh.audioCode.AppDatabase;
import centra.com.bhaiharcharansingh.audioCode.ListShabads;
import centra.com.bhaiharcharansingh.live_kirtan.audio.AppConstants;
import centra.com.bhaiharcharansingh.live_kirtan.audio.AudioPlayerActivity;
import centra.com.bhaiharcharansingh.live_kirtan.playlist.Samples;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ListShabadsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private AppDatabase db;

    @Before
    public void setUp() {
        TestSupport.initFirebase();
        // Uses the same version the screens use, so opening the database from a screen does not
        // drop these rows.
        db = new AppDatabase(app, "Audio.db", null, AppConstants.DB_VERSION);
        // Three AsaDiVaar rows, plus one Nitnem row already liked, so Favourites starts with one
        // entry.
        db.insertShabad("asa part 1", "https://kirtan-site.example/a1.mp3", "no", "AsaDiVaar", "");
        db.insertShabad("Nitnem 1", "https://kirtan-site.example/n1.mp3", "liked", "Nitnem", "");
        db.insertShabad("Asa Part 2", "https://kirtan-site.example/a2.mp3", "no", "AsaDiVaar", "");
        db.insertShabad("Asa Arth 3", "https://kirtan-site.example/a3.mp3", "no", "AsaDiVaar", "");
    }

    /** The texts (R.id.name or R.id.text) of the rows a screen's list shows, laid out. */
    private static List<TextView> shown(Activity screen, int list, int text) {
        // Runs any pending main-thread work, such as adapter updates, before the list is laid out.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rows = screen.findViewById(list);
        // A fixed-size measure and layout makes the RecyclerView create its child rows; only the
        // rows that fit are returned.
        rows.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 720, 2000);
        List<TextView> texts = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) texts.add(rows.getChildAt(i).findViewById(text));
        return texts;
    }

    /** The home tile (or list row) showing this text. */
    private static View row(Activity screen, int list, int text, String name) {
        // Returns the text's parent as the clickable row, which works only while the text view is
        // a direct child of the row's root.
        for (TextView t : shown(screen, list, text)) if (t.getText().toString().equals(name)) return (View) t.getParent();
        throw new AssertionError(name + " not shown");
    }

    private static View row(ListShabads list, String name) {
        return row(list, R.id.recyclerView, R.id.name, name);
    }

    private static List<String> rows(ListShabads list) {
        List<String> names = new ArrayList<>();
        for (TextView t : shown(list, R.id.recyclerView, R.id.name)) names.add(t.getText().toString());
        return names;
    }

    private static int star(ListShabads list, String shown) {
        ImageView star = row(list, shown).findViewById(R.id.star);
        // Stars are compared by the resource id their drawable was created from.
        return shadowOf(star.getDrawable()).getCreatedFromResId();
    }

    /** Taps the home tile and opens the list it starts. */
    private static ListShabads fromHome(MainHome home, String tile) {
        // Clearing earlier starts makes getNextStartedActivity return the intent from this tap.
        shadowOf(home).clearNextStartedActivities();
        row(home, R.id.re_check, R.id.text, tile).performClick();
        return Robolectric.buildActivity(ListShabads.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    private ActivityController<MainHome> home() {
        return Robolectric.buildActivity(MainHome.class, new Intent(app, MainHome.class)).setup();
    }

    @Test
    public void categoryRowsAndRowTapPlaysTheListFromThatRow() {
        ListShabads list = fromHome(home().get(), "Asa di vaar");
        // The title is the category type. Rows keep the order they were inserted in, and a stored
        // "asa part 1" is shown as "Asa part 1".
        assertEquals("AsaDiVaar", list.getTitle().toString());
        assertEquals(List.of("Asa part 1", "Asa Part 2", "Asa Arth 3"), rows(list));

        row(list, "Asa Part 2").performClick();
        Intent player = shadowOf(list).getNextStartedActivity();
        assertEquals(AudioPlayerActivity.class.getName(), player.getComponent().getClassName());
        // The tapped row's index and shown title travel as extras, while Samples.audio holds the
        // whole category with the titles as stored.
        assertEquals(1, player.getIntExtra("EXTRA_INDEX", -1));
        assertEquals("Asa Part 2", player.getStringExtra("TITLE_OF_SHABAD"));
        List<String> playlist = new ArrayList<>();
        for (Samples.Sample s : Samples.audio) playlist.add(s.getTitle() + " " + s.getMediaUrl());
        assertEquals(List.of("asa part 1 https://kirtan-site.example/a1.mp3", "Asa Part 2 https://kirtan-site.example/a2.mp3",
                "Asa Arth 3 https://kirtan-site.example/a3.mp3"), playlist);
    }

    @Test
    public void starIsSavedShownAgainAndListedUnderFavourites() {
        ActivityController<MainHome> home = home();
        ListShabads list = fromHome(home.get(), "Asa di vaar");
        assertEquals(R.drawable.bookmark_ico, star(list, "Asa Arth 3"));
        // A tap turns bookmark_ico (not liked) into unstar (liked) and saves the change to the
        // database.
        row(list, "Asa Arth 3").findViewById(R.id.star).performClick();
        assertEquals(R.drawable.unstar, star(list, "Asa Arth 3"));
        assertTrue(db.isItLiked("https://kirtan-site.example/a3.mp3"));
        assertEquals("liked", db.getSearchedString("Arth").get(0).getIsLiked());
        list.onBackPressed();
        assertTrue(list.isFinishing());
        // Pausing and resuming makes home count again: Nitnem 1 plus Asa Arth 3 gives "Favourites
        // (2)".
        home.pause().resume();

        ListShabads favourites = fromHome(home.get(), "Favourites (2)");
        assertEquals(List.of("Nitnem 1", "Asa Arth 3"), rows(favourites));
        assertEquals(R.drawable.unstar, star(favourites, "Asa Arth 3"));
        // Unstarring a row in Favourites clears the flag in the database.
        row(favourites, "Nitnem 1").findViewById(R.id.star).performClick();
        assertFalse(db.isItLiked("https://kirtan-site.example/n1.mp3"));

        ListShabads again = fromHome(home.get(), "Asa di vaar");
        // A freshly opened list reads each star from the database.
        assertEquals(R.drawable.unstar, star(again, "Asa Arth 3"));
        assertEquals(R.drawable.bookmark_ico, star(again, "Asa Part 2"));
    }

    @Test
    public void searchFiltersAndThePlayIconPlaysTheShownRows() {
        // TYPE is set by hand because this list is not opened through a home tile.
        AppConstants.TYPE = "AsaDiVaar";
        ListShabads list = Robolectric.buildActivity(ListShabads.class,
                new Intent(app, ListShabads.class).putExtra("title", "AsaDiVaar")).setup().get();
        EditText search = list.findViewById(R.id.searchEditText);
        // The search ignores case, so "PART" matches "part 1" and "Part 2" but not "Arth 3".
        search.setText("PART");
        assertEquals(List.of("Asa part 1", "Asa Part 2"), rows(list));

        row(list, "Asa Part 2").findViewById(R.id.playAudio).performClick();
        Intent player = shadowOf(list).getNextStartedActivity();
        // The play icon hands over only the filtered rows: index 1 in a two-item playlist.
        assertEquals(1, player.getIntExtra("EXTRA_INDEX", -1));
        assertEquals(2, Samples.audio.size());
        assertEquals("Asa Part 2", Samples.audio.get(1).getTitle());

        search.setText("");
        assertEquals(List.of("Asa part 1", "Asa Part 2", "Asa Arth 3"), rows(list));

        // without a connection a tap only asks for one
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        row(list, "Asa Arth 3").performClick();
        assertNull(shadowOf(list).getNextStartedActivity());
        assertEquals("Please connect to the internet.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyListUpAndBackFromANotification() {
        AppConstants.TYPE = "Nothing Here";
        // No rows match this type, so the screen shows the empty-list toast and an empty list.
        ListShabads empty = Robolectric.buildActivity(ListShabads.class, new Intent(app, ListShabads.class)).setup().get();
        assertEquals("Empty audio list.", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of(), rows(empty));
        // The home (up) button just finishes the screen, without opening anything.
        empty.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(empty.isFinishing());
        assertNull(shadowOf(empty).getNextStartedActivity());

        ListShabads notified = Robolectric.buildActivity(ListShabads.class,
                new Intent(app, ListShabads.class).putExtra("notified", true)).setup().get();
        // When the screen was opened from a notification, back starts MainHome and resets TYPE to
        // "short".
        notified.onBackPressed();
        assertTrue(notified.isFinishing());
        assertEquals(MainHome.class.getName(), shadowOf(notified).getNextStartedActivity().getComponent().getClassName());
        assertEquals("short", AppConstants.TYPE);
    }
}
