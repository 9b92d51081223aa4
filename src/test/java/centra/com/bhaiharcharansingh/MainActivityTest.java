/*
 * Exercises MainActivity's feature grid and background-music button, the schedule download that
 * hands cleaned HTML to DisplayHTML, the App singleton and the Parsing screen under Robolectric.
 * controller builds the activity and lays out the grid so tap can find a tile by its label, click
 * it and return the intent the click started. Work that completes off the main thread is awaited
 * by startedLater, or by the toast loop, which advance the main looper in small steps against a
 * real-time deadline. serve is also used by LiteratureTest; the server field holds whichever
 * server a test started so stop can release its port.
 */
package centra.com.bhaiharcharansingh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import centra.com.bhaiharcharansingh.live_kirtan.App;

import com.google.android.gms.ads.MobileAds;
import com.onesignal.OneSignal;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

/** MainActivity (the joined MainActivity2) with its grid, the App object and the Parsing screen. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private HttpServer server;

    @After
    public void stop() {
        if (server != null) server.stop(0);
    }

    /** Serves body at path on 127.0.0.1:port (0: a free one), waiting while another test holds the port. */
    static HttpServer serve(int port, String path, int status, byte[] body) throws Exception {
        // Retries every 200 ms for up to 30 seconds while the port is taken; the schedule needs
        // the fixed port 80, which another running test may still hold.
        for (long end = System.currentTimeMillis() + 30_000; ; Thread.sleep(200)) {
            try {
                // A port of 0 lets the system pick a free one; callers read it back from
                // getAddress.
                HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
                server.createContext(path, exchange -> {
                    // Every request whose path falls under this context gets the same status and
                    // body.
                    exchange.sendResponseHeaders(status, body.length);
                    try (OutputStream out = exchange.getResponseBody()) {
                        out.write(body);
                    }
                });
                server.start();
                return server;
            } catch (BindException busy) {
                // Past the deadline, the last BindException is rethrown.
                if (System.currentTimeMillis() > end) throw busy;
            }
        }
    }

    /** The schedule page where the code fetches it (kirtan-site.example is 127.0.0.1 in the test hosts file). */
    private void serveSchedule(int status, String page) throws Exception {
        // Port 80 because the page is fetched from a URL without a port.
        server = serve(80, "/en/simran_sadhna_schedule.php", status, page.getBytes(StandardCharsets.UTF_8));
    }

    private static ActivityController<MainActivity> controller() {
        TestSupport.mediaInfo();
        // The logo fade restarts itself at its end; Robolectric would play it over and over within
        // one idle. Paused, frames come only as the clock moves, as on a device.
        ShadowChoreographer.setPaused(true);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        View grid = controller.get().findViewById(R.id.grid);
        // Without measure and layout the GridView creates no child views, and tap and the count
        // check would find none.
        grid.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 720, 4000);
        return controller;
    }

    private static Intent tap(MainActivity main, String tile) {
        GridView grid = main.findViewById(R.id.grid);
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (((TextView) grid.getChildAt(i).findViewById(R.id.text)).getText().toString().equals(tile)) {
                // performItemClick goes through the grid's item-click listener with the tile's
                // position and id, as a real tap would.
                grid.performItemClick(grid.getChildAt(i), i, grid.getItemIdAtPosition(i));
                // Null when the tile starts nothing, as with Audios, which only shows a toast.
                return shadowOf(main).getNextStartedActivity();
            }
        }
        throw new AssertionError("no tile " + tile);
    }

    /** Lets the clock run until the screen starts another activity. */
    private static Intent startedLater(MainActivity main) throws InterruptedException {
        // Each round moves the simulated clock 50 ms, then sleeps 20 ms of real time so background
        // threads can post their results. It gives up after 10 real seconds and returns null.
        for (long end = System.currentTimeMillis() + 10_000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Intent next = shadowOf(main).getNextStartedActivity();
            if (next != null) return next;
        }
        return null;
    }

    private static int icon(ImageView view) {
        // Compares the resource the current drawable was created from, which changes when the
        // button swaps between its mute and playing icons.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void gridTilesOpenTheirTargetsAndTheMusicButtonToggles() {
        ActivityController<MainActivity> controller = controller();
        MainActivity main = controller.get();
        GridView grid = main.findViewById(R.id.grid);
        // One tile per entry in the feature list.
        assertEquals(new Utils().getFeatureList().size(), grid.getChildCount());

        ImageView music = main.findViewById(R.id.musicPlay);
        // Music starts as soon as the screen is set up.
        assertTrue(main.mediaPlayer.isPlaying());
        music.performClick();
        assertFalse(main.mediaPlayer.isPlaying());
        assertEquals(R.drawable.mute, icon(music));
        music.performClick();
        assertTrue(main.mediaPlayer.isPlaying());
        assertEquals(R.drawable.playing, icon(music));
        // away (e.g. in About) the music pauses; back, the button plays it again
        controller.pause();
        assertFalse(main.mediaPlayer.isPlaying());
        assertEquals(R.drawable.mute, icon(music));
        // Coming back does not restart the music by itself; the button has to be pressed.
        controller.resume();
        music.performClick();
        assertTrue(main.mediaPlayer.isPlaying());
        assertEquals(R.drawable.playing, icon(music));

        assertEquals("http://kirtan-site.example", tap(main, "Website").getDataString());
        assertEquals(main.getString(R.string.fb_page), tap(main, "Facebook").getDataString());
        assertEquals(main.getString(R.string.you_tube_link), tap(main, "Videos").getDataString());
        assertEquals("http://kirtan-site.example/en/donation.php", tap(main, "Donations").getDataString());
        Intent share = tap(main, "Share");
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("id=centra.com.bhaiharcharansingh"));
        assertNull(tap(main, "Audios"));
        assertEquals("Will be added soon.", ShadowToast.getTextOfLatestToast());
        // Feedback wraps the mail intent in a chooser, so the SENDTO intent is read from
        // EXTRA_INTENT.
        Intent mail = tap(main, "Feedback").getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("support@contact.example", mail.getData().getSchemeSpecificPart());
        assertEquals(AboutActivity.class.getName(), tap(main, "About").getComponent().getClassName());
    }

    @Test
    public void kirtanScheduleShowsOnlyTheCleanedMainContentAndAMessageWhenTheFetchFails() throws Exception {
        // The expected content keeps only main_content with its link, without the script, the
        // onclick attribute, the menu or the footer.
        serveSchedule(200, "<html><body><div id='menu'>Home | Donation</div>"
                + "<div id='main_content'><h2>Simran Sadhna</h2><table><tr><td>Delhi</td><td>5 May</td></tr>"
                + "<tr><td>Ludhiana</td><td>9 May</td></tr></table><script>alert('x')</script>"
                + "<a href='/en/contact.php' onclick='track()'>Contact</a></div>"
                + "<div id='footer'>Copyright</div></body></html>");
        MainActivity main = controller().get();
        tap(main, "Kirtan Schedule");
        // The fetch runs off the main thread, so the started activity is awaited rather than read
        // right after the tap.
        Intent opened = startedLater(main);
        assertEquals(DisplayHTML.class.getName(), opened.getComponent().getClassName());
        String content = opened.getStringExtra("content");
        assertTrue(content, content.contains("<a href=\"/en/contact.php\">Contact</a>"));
        assertFalse(content, content.contains("script") || content.contains("onclick") || content.contains("Copyright"));
        String shown = shownBy(opened);
        assertTrue(shown, shown.contains("Simran Sadhna") && shown.contains("Ludhiana") && shown.contains("9 May"));
        assertFalse(shown, shown.contains("Home | Donation") || shown.contains("alert"));

        // Stops the first server so that port 80 is free again for the 500 response.
        server.stop(0);
        serveSchedule(500, "<html><body><div id='main_content'>Server error</div></body></html>");
        tap(main, "Kirtan Schedule");
        // Idles until a toast appears or 10 real seconds pass.
        for (long end = System.currentTimeMillis() + 10_000; ShadowToast.getTextOfLatestToast() == null
                && System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertEquals("Could not get the schedule.", ShadowToast.getTextOfLatestToast());
        // A failed fetch shows the message and opens no screen.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    private static String shownBy(Intent intent) {
        // Rendering the intent in DisplayHTML shows the text the user would see, with tags gone,
        // so menu text must be absent there too.
        DisplayHTML display = Robolectric.buildActivity(DisplayHTML.class, intent).setup().get();
        return ((TextView) display.findViewById(R.id.htmlContent)).getText().toString();
    }

    @Test
    public void appStartsAdsOneSignalPrefsAndOnePlaylistManager() {
        App app = (App) RuntimeEnvironment.getApplication();
        // The application Robolectric created is the same object the companion hands out.
        assertSame(app, App.Companion.getInstance());
        assertNotNull(MobileAds.getInitializationStatus());
        assertNotNull(OneSignal.getDeviceState());
        // returnEditor and returnSharedPref both reach the default shared preferences, so a value
        // committed through one is read back through the other and through PreferenceManager.
        App.returnEditor().putString("nName", "Asa Di Vaar").putInt("opens", 5).commit();
        assertEquals("Asa Di Vaar", PreferenceManager.getDefaultSharedPreferences(app).getString("nName", null));
        assertEquals(5, App.returnSharedPref().getInt("opens", 0));
        // Repeated calls return the same playlist manager.
        assertSame(app.getPlaylistManager(), App.Companion.getInstance().getPlaylistManager());
    }

    @Test
    public void parsingOpensItsScreen() {
        Parsing parsing = Robolectric.buildActivity(Parsing.class).setup().get();
        // The first child of the content frame is the screen's layout; its second child holds the
        // title text.
        ViewGroup screen = (ViewGroup) ((ViewGroup) parsing.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("Parsing", ((TextView) screen.getChildAt(1)).getText().toString());
    }
}
