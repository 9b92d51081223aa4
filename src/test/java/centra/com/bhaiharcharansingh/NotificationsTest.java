/*
 * Checks, under Robolectric, how the Firebase messaging service reacts to data messages and what
 * the advertised-app screen does. receive builds the service and hands it a RemoteMessage whose
 * only "message" entry is a JSON array holding one object with function, title, message and a json
 * field that is itself JSON text, turned into a string by quoted. Results are read from the shadow
 * notification manager, the default shared preferences and the intents that notifications and the
 * screen start. The ad tests serve a PNG from a local HttpServer kept in a field, so stop can shut
 * it after each test.
 */
package centra.com.bhaiharcharansingh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import centra.com.bhaiharcharansingh.fcm.MyFirebaseMessagingService2;
import centra.com.bhaiharcharansingh.for_noti.NewAppAd;

import com.google.firebase.messaging.RemoteMessage;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.ByteArrayOutputStream;

/** The messaging service's notifications and the advertised-app screen they lead to. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    /**
     * The shadow records every notification posted through this manager, so tests count and read
     * them here.
     */
    private final ShadowNotificationManager notifications = shadowOf(manager);
    private HttpServer server;

    @Before
    public void firebase() {
        TestSupport.initFirebase();
    }

    @After
    public void stop() {
        // Only tests that called serveImage have a server; stop(0) ends it without waiting for
        // open exchanges.
        if (server != null) server.stop(0);
    }

    /** A 40x20 PNG served on a free port. */
    private String serveImage() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // The 40x20 bitmap is encoded as PNG; its width differs from its height, so the ad test
        // can tell by a width of 40 that this very picture reached the notification.
        Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // Port 0 leaves the choice of port to the system; the port actually bound is read back
        // below to build the URL.
        server = MainActivityTest.serve(0, "/promo.png", 200, png.toByteArray());
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/promo.png";
    }

    private static void receive(String message) {
        MyFirebaseMessagingService2 service = Robolectric.setupService(MyFirebaseMessagingService2.class);
        // The message carries only the "message" data key, so the service sees exactly the JSON
        // text the test builds.
        service.onMessageReceived(new RemoteMessage.Builder("katha@fcm.googleapis.com").addData("message", message).build());
    }

    private static String quoted(String json) {
        // Escapes each double quote and wraps the text in quotes, turning JSON into a JSON string
        // value: [{"s":"A"}] becomes "[{\"s\":\"A\"}]".
        return "\"" + json.replace("\"", "\\\"") + "\"";
    }

    private static String adMessage(String packageName, String image) {
        // The inner entry uses the same image URL for both the promotion picture and the icon, and
        // names the package whose installed state decides whether a notification appears.
        return "[{\"function\":\"newAppAd\",\"title\":\"New app\",\"message\":\"Try Nitnem\",\"json\":"
                + quoted("[{\"appImagePromotion\":\"" + image + "\",\"appDescription\":\"Daily prayers\","
                + "\"appIcon\":\"" + image + "\",\"appName\":\"Nitnem\",\"appPackage\":\"" + packageName + "\"}]") + "}]";
    }

    private static void install(NewAppAd ad) {
        // Takes the first child of the content frame, the activity's layout root, and its last
        // child as the install button; the text check makes a changed layout fail here instead of
        // clicking some other view.
        ViewGroup root = (ViewGroup) ((ViewGroup) ad.findViewById(android.R.id.content)).getChildAt(0);
        Button install = (Button) root.getChildAt(root.getChildCount() - 1);
        assertEquals("Install", install.getText().toString());
        install.performClick();
    }

    /** Title and text of a notification posted on a registered channel (from Android O the only ones shown). */
    private String shown(Notification notification) {
        // From Android O a notification on a channel that was never created is not shown, so the
        // channel must exist; the result joins title and text as "title|text".
        assertNotNull(manager.getNotificationChannel(notification.getChannelId()));
        return notification.extras.getCharSequence(Notification.EXTRA_TITLE) + "|"
                + notification.extras.getCharSequence(Notification.EXTRA_TEXT);
    }

    @Test
    public void playAudioStoresTheShabadAndPostsANotificationThatOpensMainActivity() throws Exception {
        // The inner json holds two entries; the assertions below expect only the first one's name
        // and URL to be stored.
        receive("[{\"function\":\"playAudio\",\"title\":\"Today's katha\",\"message\":\"Listen now\",\"json\":"
                + quoted("[{\"s\":\"Asa Di Vaar\",\"u\":\"http://media.example/asa.mp3\"},{\"s\":\"Other\",\"u\":\"x\"}]") + "}]");

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        assertEquals("Asa Di Vaar", prefs.getString("nName", null));
        assertEquals("http://media.example/asa.mp3", prefs.getString("nUrl", null));
        assertEquals(1, notifications.size());
        Notification notification = notifications.getAllNotifications().get(0);
        assertEquals("Today's katha|Listen now", shown(notification));
        // getSavedIntent returns the intent wrapped in the notification's PendingIntent, whose
        // component is the screen a tap opens.
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());
    }

    @Test
    public void malformedMessagesPostNothingOrKeepTheStoredShabad() throws Exception {
        // commit writes synchronously, so the earlier name is stored before any message arrives.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("nName", "Earlier").commit();
        // Neither text is a complete JSON array, and neither may post anything.
        receive("not json at all");
        receive("[{\"function\":\"playAudio\",\"title\":\"T\"");
        assertEquals(0, notifications.size());

        // Here the outer JSON is valid but the inner json is not: the notification is still posted
        // while the stored name stays "Earlier".
        receive("[{\"function\":\"playAudio\",\"title\":\"Katha\",\"message\":\"Now\",\"json\":\"[broken\"}]");
        assertEquals("Earlier", PreferenceManager.getDefaultSharedPreferences(app).getString("nName", null));
        assertEquals(1, notifications.size());
    }

    @Test
    public void newAppAdPostsABigPictureUnlessTheAppIsInstalledOrTheScreenLocked() throws Exception {
        String image = serveImage();
        // The advertised package is registered as installed, so this first ad must post nothing.
        shadowOf(app.getPackageManager()).addPackage("com.example.installed");
        receive(adMessage("com.example.installed", image));
        // Restricted input mode is what KeyguardManager reports for a locked screen; with it set,
        // even the ad for an app not installed must post nothing.
        shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setinRestrictedInputMode(true);
        receive(adMessage("com.example.nitnem", image));
        // Running the main looper lets any work these messages queued happen before the count.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, notifications.size());

        shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setinRestrictedInputMode(false);
        receive(adMessage("com.example.nitnem", image));
        // The ad notification is not there when receive returns, so the main looper is run until
        // one appears, for 10 s at most.
        TestSupport.idleUntil(() -> notifications.size() > 0);
        Notification ad = notifications.getNotification(0);
        assertEquals("New app|Try Nitnem", shown(ad));
        // Width 40 is the served PNG's, showing the downloaded image became the big picture.
        assertEquals(40, ((Bitmap) ad.extras.getParcelable(Notification.EXTRA_PICTURE)).getWidth());
        assertEquals(MainActivity.class.getName(), shadowOf(ad.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void newAppAdScreenShowsTheAppAndInstallOpensItsStorePage() throws Exception {
        // These four extras are what the screen shows and which store page Install opens.
        Intent intent = new Intent(app, NewAppAd.class).putExtra("imageApp", serveImage())
                .putExtra("titleApp", "Nitnem").putExtra("descriptionApp", "Daily prayers")
                .putExtra("packageApp", "com.example.nitnem");
        NewAppAd ad = Robolectric.buildActivity(NewAppAd.class, intent).setup().get();
        assertEquals("Nitnem", ((TextView) ad.findViewById(R.id.title)).getText().toString());
        assertEquals("Daily prayers", ((TextView) ad.findViewById(R.id.description)).getText().toString());
        ImageView image = ad.findViewById(R.id.imageView);
        TestSupport.idleUntil(() -> image.getDrawable() != null);
        assertNotNull(image.getDrawable());

        install(ad);
        // With no store app installed, Install opens the store's web page for the package and
        // finishes the screen.
        assertEquals("https://play.google.com/store/apps/details?id=com.example.nitnem",
                shadowOf(ad).getNextStartedActivity().getDataString());
        assertTrue(ad.isFinishing());

        // Once the store package is present, a fresh screen built from the same intent opens a
        // market: URI instead.
        shadowOf(app.getPackageManager()).addPackage("com.android.vending");
        ad = Robolectric.buildActivity(NewAppAd.class, intent).setup().get();
        install(ad);
        assertEquals("market://details?id=com.example.nitnem", shadowOf(ad).getNextStartedActivity().getDataString());
    }
}
