/*
 * Drives the Literature and Sakhiyan card screens and the link-extraction screen under
 * Robolectric, against a catalogue written by TestSupport.catalogue, and checks both what the
 * screens show and what they push back. The card tests wait through list for the screen to attach
 * a fresh adapter of the expected size, then lay the list out so its rows exist as children that
 * can be read or tapped. The extraction tests fill the four fields through extractor, press
 * buttons found by their label with press, and read the pushed entries straight from the catalogue
 * file with pushed. A page server, when one is started, is stopped after each test by stop.
 */
package centra.com.bhaiharcharansingh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import centra.com.bhaiharcharansingh.activities_.Literature;
import centra.com.bhaiharcharansingh.activities_.Sakhiyan;

import com.google.firebase.database.FirebaseDatabase;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** Literature and Sakhiyan (database entries as cards) and the link-extraction tool ExtractStepSimple. */
@RunWith(RobolectricTestRunner.class)
public class LiteratureTest {

    /**
     * The keys b, a, c are out of listing order, and the screens show rows in key order. That
     * makes Anand row 0, Japji row 1 and Sukhmani row 2, as the assertions below expect.
     */
    private static final String ENTRIES = "{\"b\":{\"title\":\"Japji\",\"description\":\"On the morning prayer\"},"
            + "\"a\":{\"title\":\"Anand\",\"description\":\"On bliss\"},"
            + "\"c\":{\"title\":\"Sukhmani\",\"description\":\"On peace\"}}";

    private static final String ASA = "http://media.example/play/Asa%20Di%20Vaar-Part_0.mp3";
    /**
     * The page mixes double- and single-quoted hrefs, a bare repeat of ASA, an image source ending
     * in .mp3 and an .html link. The push test expects exactly three entries from it, Asa, Japji
     * and Sukhmani in that order, so the repeat, the image and the html link must add nothing.
     */
    private static final String PAGE = "<a href=\"" + ASA + "\">1</a>\n<a href='http://media.example/play/Japji%20Sahib-Part.mp3'>"
            + " again " + ASA + " <img src=\"http://media.example/art/cover.mp3\"><a href=\"http://media.example/play/notes.html\">"
            + "<a href=\"https://media.example/play/Sukhmani%20Sahib-Part.mp3\">3</a>";

    /**
     * Started only by the fetch test; it stays null elsewhere, which is why stop checks it.
     */
    private HttpServer server;

    @After
    public void stop() {
        if (server != null) server.stop(0);
    }

    /** The list once the screen has set an adapter other than before (each snapshot gets one) of count rows. */
    private static RecyclerView list(Activity activity, Object before, int count) throws InterruptedException {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Waiting for a different adapter, not just a matching count, keeps a stale snapshot of
        // the same size from passing. With before as null the first adapter set is accepted.
        TestSupport.idleUntil(() -> list.getAdapter() != before && list.getAdapter().getItemCount() == count);
        // A RecyclerView creates no child rows until it is measured and laid out. A 4000-pixel
        // exact height fits every row, so child index equals adapter position for the getChildAt
        // calls.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 4000);
        assertEquals(count, list.getChildCount());
        return list;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void bothScreensShowTheirEntriesAsCardsThatFoldAndShare() throws Exception {
        // Sakhiyan gets the same entries with every description prefixed, so a screen reading the
        // wrong node shows the wrong description text.
        TestSupport.catalogue("{\"MaskeenJi\":{\"literature\":" + ENTRIES + ",\"sakhiyan\":"
                + ENTRIES.replace("On ", "Sakhi on ") + "}}");
        for (Class<? extends Activity> screen : List.of(Literature.class, Sakhiyan.class)) {
            Activity activity = Robolectric.buildActivity(screen).setup().get();
            String prefix = screen == Sakhiyan.class ? "Sakhi on " : "On ";
            RecyclerView list = list(activity, null, 3);
            View card = list.getChildAt(1);
            assertEquals("Japji", text(card, R.id.title));
            assertEquals(prefix + "the morning prayer", text(card, R.id.desc));
            assertEquals("Sukhmani", text(list.getChildAt(2), R.id.title));

            // A tap on the title folds only that card: its lay section goes GONE while row 0 stays
            // VISIBLE, and a second tap unfolds it.
            card.findViewById(R.id.title).performClick();
            assertEquals(View.GONE, card.findViewById(R.id.lay).getVisibility());
            assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.lay).getVisibility());
            card.findViewById(R.id.title).performClick();
            assertEquals(View.VISIBLE, card.findViewById(R.id.lay).getVisibility());

            // The fab starts an ACTION_SEND whose text begins with the title, a blank line, the
            // description and a newline; anything after that is not checked.
            card.findViewById(R.id.fab).performClick();
            Intent share = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_SEND, share.getAction());
            assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Japji\n\n" + prefix + "the morning prayer\n"));
        }
    }

    @Test
    public void aChangeUnderTheNodeRedrawsTheListWithoutDuplicates() throws Exception {
        TestSupport.catalogue("{\"MaskeenJi\":{\"literature\":" + ENTRIES + ",\"sakhiyan\":" + ENTRIES + "}}");
        for (Class<? extends Activity> screen : List.of(Literature.class, Sakhiyan.class)) {
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen).setup();
            Activity activity = controller.get();
            String node = screen == Sakhiyan.class ? "sakhiyan" : "literature";
            RecyclerView list = list(activity, null, 3);
            // Adding key d gives a fourth row at the end, and removing a brings the count back to
            // 3 with Japji first. So each change replaces the rows rather than appending to the
            // old list.
            FirebaseDatabase.getInstance().getReference().child("MaskeenJi/" + node + "/d")
                    .setValue(Map.of("title", "Rehras", "description", "On the evening prayer"));
            list = list(activity, list.getAdapter(), 4);
            assertEquals("Rehras", text(list.getChildAt(3), R.id.title));
            FirebaseDatabase.getInstance().getReference().child("MaskeenJi/" + node + "/a").setValue(null);
            list = list(activity, list.getAdapter(), 3);
            assertEquals("Japji", text(list.getChildAt(0), R.id.title));

            // once the screen is closed, a change no longer reaches it
            controller.destroy();
            // The adapter shown at destroy time; if a later change still reached the screen, a new
            // adapter would replace it.
            Object shown = list.getAdapter();
            FirebaseDatabase.getInstance().getReference().child("MaskeenJi/" + node + "/a")
                    .setValue(Map.of("title", "Anand", "description", "On bliss"));
            // One second of wall-clock time while idling gives any late callback the chance to
            // swap the adapter before assertSame checks it.
            long end = System.currentTimeMillis() + 1000;
            TestSupport.idleUntil(() -> System.currentTimeMillis() > end);
            assertSame(shown, list.getAdapter());
        }
    }

    /** The entries under MaskeenJi/audiosByType in push (key) order. */
    private static List<JSONObject> pushed(File db) {
        try {
            // Reading the stored file directly shows what was actually written, not what a client
            // cache holds.
            JSONObject node = new JSONObject(new String(Files.readAllBytes(db.toPath()), StandardCharsets.UTF_8))
                    .getJSONObject("MaskeenJi").getJSONObject("audiosByType");
            // A TreeMap sorts the push keys as strings, and push keys sort in the order they were
            // created, so index 0 is the earliest push.
            Map<String, JSONObject> entries = new TreeMap<>();
            for (Iterator<String> keys = node.keys(); keys.hasNext(); ) {
                String key = keys.next();
                entries.put(key, node.getJSONObject(key));
            }
            return new ArrayList<>(entries.values());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Walks the view tree depth first and clicks every Button whose text equals label, not just
     * the first one found.
     */
    private static void press(View view, String label) {
        if (view instanceof Button && ((Button) view).getText().toString().equals(label)) {
            view.performClick();
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) press(((ViewGroup) view).getChildAt(i), label);
        }
    }

    /**
     * The image URL is entered with surrounding spaces, and the pushed entry is expected without
     * them.
     */
    private static ExtractStepSimple extractor(String link) {
        ExtractStepSimple screen = Robolectric.buildActivity(ExtractStepSimple.class).setup().get();
        ((EditText) screen.findViewById(R.id.linkToFetch)).setText(link);
        ((EditText) screen.findViewById(R.id.imageUrl)).setText(" http://media.example/art/katha.png ");
        ((EditText) screen.findViewById(R.id.type)).setText("Gurbani Vichar");
        ((EditText) screen.findViewById(R.id.replacer)).setText("Part");
        return screen;
    }

    @Test
    public void extractTestPushesTheFirstLinkPushAllTheRestAndClearEmptiesTheFields() throws Exception {
        File db = TestSupport.catalogue("{\"MaskeenJi\":{\"audiosByType\":{}}}");
        server = MainActivityTest.serve(0, "/katha", 200, PAGE.getBytes(StandardCharsets.UTF_8));
        ExtractStepSimple screen = extractor("http://127.0.0.1:" + server.getAddress().getPort() + "/katha");
        View root = screen.findViewById(android.R.id.content);

        // Test pushes only the first link on the page, and the push finishes off the main thread,
        // so the check waits for one entry. The name Asa Di Vaar.mp3 shows the URL decoded and the
        // -Part_0 tail dropped, given the replacer Part.
        press(root, "Test");
        TestSupport.idleUntil(() -> pushed(db).size() == 1);
        List<JSONObject> entries = pushed(db);
        assertEquals(1, entries.size());
        assertEquals("Asa Di Vaar.mp3", entries.get(0).getString("name"));
        assertEquals(ASA, entries.get(0).getString("link"));
        assertEquals("http://media.example/art/katha.png", entries.get(0).getString("imageUrl"));
        assertEquals("Gurbani Vichar", entries.get(0).getString("type"));

        // Push all adds the remaining two links without repeating Asa. The file is read without
        // waiting, so these writes are expected to be on disk by the time the click returns.
        press(root, "Push all");
        entries = pushed(db);
        assertEquals(3, entries.size());
        assertEquals("Japji Sahib.mp3", entries.get(1).getString("name"));
        assertEquals("Sukhmani Sahib.mp3", entries.get(2).getString("name"));
        // The link keeps its https scheme and percent-encoding; only the name is decoded.
        assertEquals("https://media.example/play/Sukhmani%20Sahib-Part.mp3", entries.get(2).getString("link"));

        press(root, "Clear");
        for (int id : new int[]{R.id.linkToFetch, R.id.imageUrl, R.id.type, R.id.replacer}) {
            assertEquals("", ((EditText) screen.findViewById(id)).getText().toString());
        }
    }

    @Test
    public void extractFromAPageThatCannotBeFetchedPushesNothing() throws Exception {
        File db = TestSupport.catalogue("{\"MaskeenJi\":{\"audiosByType\":{}}}");
        // Nothing is expected to listen on loopback port 1, so the fetch fails.
        ExtractStepSimple screen = extractor("http://127.0.0.1:1/katha");
        View root = screen.findViewById(android.R.id.content);
        press(root, "Test");
        // Waits 1.5 seconds for the failed fetch to finish, so Push all runs on whatever Test left
        // behind, which must be no links at all.
        long end = System.currentTimeMillis() + 1500;
        TestSupport.idleUntil(() -> System.currentTimeMillis() > end);
        press(root, "Push all");
        assertEquals(0, pushed(db).size());
    }
}
