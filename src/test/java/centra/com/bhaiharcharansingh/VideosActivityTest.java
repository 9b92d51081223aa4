/*
 * Robolectric checks of the video list screen, driven through its real views and the same
 * "Audio.db" database it reads. Each test seeds three unliked videos, starts the activity, and
 * reads rows straight from the RecyclerView's laid-out children. Taps on rows, stars, share
 * buttons and the radio filters are then checked against the shown names, star icons, toasts,
 * started intents and the liked rows stored in the database. A lost connection, set on the
 * application's connectivity service, is expected to turn every tap into a toast, and a video
 * handed over in default preferences is shown first and played.
 */
package centra.com.bhaiharcharansingh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import centra.com.bhaiharcharansingh.audioCode.AppDatabase;
import centra.com.bhaiharcharansingh.audioCode.VideoClass;
import centra.com.bhaiharcharansingh.live_kirtan.audio.AppConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VideosActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Opened on the same database name and version as the app, so liked() sees exactly what the
     * activity's star taps wrote.
     */
    private AppDatabase db;

    @Before
    public void loadVideos() {
        // the way Splash fills the video table
        db = new AppDatabase(app, "Audio.db", null, AppConstants.DB_VERSION);
        // Names are stored in lower case; the list is expected to show them with a capital first
        // letter, as the first test checks.
        db.insertVideo("japji sahib katha", "vidJapji", "no");
        db.insertVideo("sukhmani sahib katha", "vidSukhmani", "no");
        db.insertVideo("anand sahib katha", "vidAnand", "no");
    }

    private VideosActivity start() {
        // setup() runs create, start and resume; idling the main looper then runs posted work so
        // rows are bound before any lookup.
        VideosActivity activity = Robolectric.buildActivity(VideosActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static List<String> names(VideosActivity activity) {
        // Idling first lets adapter changes posted by an earlier click land before the children
        // are read.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        List<String> names = new ArrayList<>();
        // Only child views that are laid out are counted, so this reflects what is on screen
        // rather than the adapter's data.
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.name)).getText().toString());
        }
        return names;
    }

    private static View row(VideosActivity activity, String name) {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // An unknown name gives index -1, for which getChildAt returns null, so callers would fail
        // on the findViewById that follows.
        return list.getChildAt(names(activity).indexOf(name));
    }

    private static int star(VideosActivity activity, String name) {
        ImageView star = row(activity, name).findViewById(R.id.star);
        // The shadow records the drawable resource the icon was last set from, which tells which
        // star icon the row shows.
        return shadowOf(star.getDrawable()).getCreatedFromResId();
    }

    private static List<String> liked(AppDatabase db) {
        List<String> names = new ArrayList<>();
        for (VideoClass video : db.getLikedVideos()) {
            names.add(video.getVideoName());
        }
        return names;
    }

    private void noConnection() {
        // A null active network is what the app reads as no connection; it stays in force for the
        // rest of the test.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    @Test
    public void listShowsEveryVideoAndLikedFilterShowsOnlyLikedOnes() {
        VideosActivity activity = start();
        List<String> all = names(activity);
        assertEquals(3, all.size());
        assertTrue(all.containsAll(List.of("Japji sahib katha", "Sukhmani sahib katha", "Anand sahib katha")));

        // With nothing liked yet, the liked filter empties the list and explains why in a toast.
        activity.findViewById(R.id.likedRadioButton).performClick();
        assertTrue(names(activity).isEmpty());
        assertEquals("No Video set to Like (\u2b50)", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.allRadioButton).performClick();
        assertEquals(3, names(activity).size());

        // The star taps happen under the "all" filter, and only the liked filter afterwards shows
        // which rows were saved; containsAll leaves the order unchecked.
        row(activity, "Anand sahib katha").findViewById(R.id.star).performClick();
        row(activity, "Japji sahib katha").findViewById(R.id.star).performClick();
        activity.findViewById(R.id.likedRadioButton).performClick();
        List<String> likedRows = names(activity);
        assertEquals(2, likedRows.size());
        assertTrue(likedRows.containsAll(List.of("Anand sahib katha", "Japji sahib katha")));
    }

    @Test
    public void starTogglesLikedSavesItByNameAndRedrawsTheRow() {
        VideosActivity activity = start();
        // An unliked row shows bookmark_ico and a liked one shows unstar, as the following asserts
        // confirm.
        assertEquals(R.drawable.bookmark_ico, star(activity, "Sukhmani sahib katha"));

        row(activity, "Sukhmani sahib katha").findViewById(R.id.star).performClick();
        assertEquals(R.drawable.unstar, star(activity, "Sukhmani sahib katha"));
        // Only the tapped row is redrawn; a neighbouring row keeps its icon.
        assertEquals(R.drawable.bookmark_ico, star(activity, "Japji sahib katha"));
        // The like is stored under the lower-case name as inserted, not the capitalised name on
        // screen.
        assertEquals(List.of("sukhmani sahib katha"), liked(db));

        // a new visit shows the saved state; a second tap takes the like back
        activity = start();
        assertEquals(R.drawable.unstar, star(activity, "Sukhmani sahib katha"));
        row(activity, "Sukhmani sahib katha").findViewById(R.id.star).performClick();
        assertEquals(R.drawable.bookmark_ico, star(activity, "Sukhmani sahib katha"));
        assertTrue(liked(db).isEmpty());
    }

    @Test
    public void shareSendsNameAndWatchLinkRowTapOpensYouTubeAndBothNeedAConnection() {
        VideosActivity activity = start();
        row(activity, "Anand sahib katha").findViewById(R.id.shareVideo).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        // The share text carries the stored lower-case name and a watch link built from the video
        // id.
        assertTrue(text, text.contains("anand sahib katha") && text.contains("https://www.youtube.com/watch?v=vidAnand"));

        row(activity, "Japji sahib katha").performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        // A row tap opens the id under the vnd.youtube scheme, aimed at the YouTube app package.
        assertEquals("vnd.youtube:vidJapji", play.getDataString());
        assertEquals("com.google.android.youtube", play.getPackage());

        noConnection();
        for (int id : new int[]{R.id.layout, R.id.shareVideo, R.id.star}) {
            // Resetting per pass makes each assert see the toast from its own tap, not one left
            // from an earlier pass.
            ShadowToast.reset();
            View view = row(activity, "Sukhmani sahib katha");
            (id == R.id.layout ? view : view.findViewById(id)).performClick();
            assertEquals("Please connect to the internet.", ShadowToast.getTextOfLatestToast());
        }
        // None of the three taps started an activity, and the star tap saved no like.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(liked(db).isEmpty());
    }

    @Test
    public void videoHandedOverInPrefsIsShownFirstPlayedAndCleared() {
        // commit() writes synchronously, so the values are in place before the activity reads them
        // on start.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("videoName", "rehras sahib katha").putString("videoLink", "vidRehras").commit();
        VideosActivity activity = start();
        List<String> rows = names(activity);
        // Four rows: the three seeded videos plus the handed-over one, which is placed first.
        assertEquals(4, rows.size());
        assertEquals("Rehras sahib katha", rows.get(0));
        assertEquals("vnd.youtube:vidRehras", shadowOf(activity).getNextStartedActivity().getDataString());
        // Both keys are removed after use, so a later open does not show or play the same video
        // again.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).contains("videoName"));
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).contains("videoLink"));

        // without a connection it is still shown first, but a toast replaces the playing
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("videoName", "asa di vaar katha").putString("videoLink", "vidAsa").commit();
        noConnection();
        activity = start();
        assertEquals("Asa di vaar katha", names(activity).get(0));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("Please connect to the internet.", ShadowToast.getTextOfLatestToast());
    }
}
