/*
 * Robolectric tests for the DownloadTest screen. The screen enqueues a DownloadManager request for
 * the URL and name passed in its intent, shows percent progress while it polls, and, on the
 * completion broadcast for its own id, stores the URL as true in the default preferences and opens
 * SplashScreen. Two shadows make the fake download manager act more like a device one. Each test
 * sets the request's size, bytes and status by hand, and endPolling then marks every request
 * successful so no polling carries over into the next test.
 */
package centra.com.bhaiharcharansingh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import centra.com.bhaiharcharansingh.downloading.DownloadTest;
import centra.com.bhaiharcharansingh.offlinePlay.Activity.SplashScreen;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.locks.LockSupport;

/**
 * Both nested shadows apply to every test in the class, replacing Robolectric's default shadows of
 * Request and DownloadManager.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {DownloadsTest.SizeUnknownRequest.class, DownloadsTest.DeviceDownloadManager.class})
public class DownloadsTest {
    /** As on a device, a new download reports its total size as -1 until the size is known ... */
    @Implements(DownloadManager.Request.class)
    public static class SizeUnknownRequest extends ShadowDownloadManager.ShadowRequest {
        {
            // This instance initialiser runs for each new request, so a request reads -1 until a
            // test calls setTotalSize.
            setTotalSize(-1);
        }
    }

    /**
     * ... its byte counts can also be read with getInt (Robolectric's cursor gives them by getLong only),
     * and a query takes a moment, as the download provider's does (the screen polls without a pause).
     */
    @Implements(DownloadManager.class)
    public static class DeviceDownloadManager extends ShadowDownloadManager {
        @Implementation
        @Override
        protected Cursor query(DownloadManager.Query query) {
            // Parks the calling thread for 5 ms on every query, so a poll loop with no pause of
            // its own does not spin.
            LockSupport.parkNanos(5_000_000);
            return new CursorWrapper(super.query(query)) {
                @Override
                public int getInt(int column) {
                    // Only the status column keeps the wrapped getInt. Every other column is read
                    // through getLong and cast to int, so byte counts come back as the test set
                    // them, as long as they fit in an int.
                    return column == getColumnIndex(DownloadManager.COLUMN_STATUS) ? super.getInt(column) : (int) getLong(column);
                }
            };
        }
    }

    // Serves as both the request URI and the preference key the screen sets on completion.
    private static final String URL = "https://kirtan-site.example/play/japji-part-1.mp3";
    private final Application app = RuntimeEnvironment.getApplication();

    private ShadowDownloadManager downloads() {
        return shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
    }

    private ShadowDownloadManager.ShadowRequest lastRequest() {
        // Relies on request ids being handed out in order from 0, as endPolling does too, so count
        // - 1 is the newest screen's request.
        return shadowOf(downloads().getRequest(downloads().getRequestCount() - 1));
    }

    private DownloadTest start(String url, String name) {
        // URL_TO_DOWNLOAD and NAME_FILE are the extras the screen reads to build its request.
        Intent intent = new Intent(app, DownloadTest.class).putExtra("URL_TO_DOWNLOAD", url).putExtra("NAME_FILE", name);
        // setup() takes the activity through create, start and resume, so its request is already
        // enqueued when this returns.
        return Robolectric.buildActivity(DownloadTest.class, intent).setup().get();
    }

    private void complete(long id) {
        // Idling the main looper lets the screen's receiver handle the broadcast before the
        // asserts run.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void endPolling() throws InterruptedException {
        // the screen polls its download until the download manager reports success
        for (int id = 0; id < downloads().getRequestCount(); id++) {
            shadowOf(downloads().getRequest(id)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        }
        // Gives the polling loop time to read the success status and stop.
        Thread.sleep(100);
    }

    @Test
    public void downloadShowsProgressAndOnCompletionIsMarkedAndOpensOfflineSplash() throws Exception {
        DownloadTest activity = start(URL, "Japji Sahib {Part 1}");
        // The file-name label shows the target path under the Katha_Maskeen_Ji folder.
        assertTrue(((TextView) activity.findViewById(R.id.namefile)).getText().toString().contains("/Katha_Maskeen_Ji/Japji Sahib"));
        ShadowDownloadManager.ShadowRequest request = lastRequest();
        assertEquals(URL, request.getUri().toString());
        // Braces in the name become underscores and .mp3 is appended, so "Japji Sahib {Part 1}" is
        // saved as "Japji Sahib _Part 1_.mp3".
        assertEquals("Japji Sahib _Part 1_.mp3", request.getTitle().toString());
        File target = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "Katha_Maskeen_Ji/Japji Sahib _Part 1_.mp3");
        // Canonical paths are compared so that two spellings of the same file still count as
        // equal.
        assertEquals(target.getCanonicalPath(), new File(request.getDestination().getPath()).getCanonicalPath());

        request.setTotalSize(200_000);
        request.setBytesSoFar(50_000);
        TextView progress = activity.findViewById(R.id.text);
        // 50,000 of 200,000 bytes is 25%. The text changes when the poll result reaches the main
        // thread, so the test waits for it instead of asserting at once.
        TestSupport.idleUntil(() -> progress.getText().toString().equals("25%"));
        assertEquals("25%", progress.getText().toString());
        assertEquals(25, ((ProgressBar) activity.findViewById(R.id.progressBar)).getProgress());

        request.setBytesSoFar(200_000);
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // A successful completion for this id marks the URL, starts SplashScreen and finishes the
        // screen.
        complete(request.getId());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean(URL, false));
        assertEquals(SplashScreen.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void nameWithMp3IsKeptOtherCompletionsAreIgnoredAndBackAsksFirst() {
        DownloadTest activity = start(URL, "Anand Sahib.mp3");
        assertEquals("Anand Sahib.mp3", lastRequest().getTitle().toString());
        long id = lastRequest().getId();

        // A completion for any other id is ignored: no preference is written and no screen is
        // started.
        complete(id + 1);
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).contains(URL));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // While the download runs, back shows a toast and a confirm dialog; the negative button
        // closes only the dialog and keeps the screen.
        activity.onBackPressed();
        assertEquals("Downloading in progress.", ShadowToast.getTextOfLatestToast());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Run Downloading in background!", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing() || activity.isFinishing());

        activity.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        // it keeps downloading in the background, but this screen no longer marks it
        complete(id);
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).contains(URL));
    }

    @Test
    public void pollingOutlivesAZeroSizeAndEndsWhenTheDownloadFailsOrIsRemoved() throws Exception {
        DownloadTest failed = start(URL, "Rehras Sahib");
        // A total of 0 does not end the polling, and the 100 ms sleep lets that be checked.
        // Setting the failed status then ends it.
        lastRequest().setTotalSize(0);
        Thread.sleep(100);
        lastRequest().setStatus(DownloadManager.STATUS_FAILED);
        DownloadTest removed = start(URL, "Kirtan Sohila");
        ((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE)).remove(lastRequest().getId());
        Thread.sleep(200);
        for (DownloadTest activity : new DownloadTest[]{failed, removed}) {
            ShadowDialog.reset();
            activity.onBackPressed();
            // With the download no longer running, back finishes at once without showing a dialog.
            assertNull(ShadowDialog.getLatestDialog());
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void adButtonOpensItsAppsStorePageAndBackAfterTheDownloadJustCloses() throws Exception {
        DownloadTest activity = start(URL, "Sukhmani Sahib");
        Button ad = activity.findViewById(R.id.randomApp);
        ad.performClick();
        String page = shadowOf(activity).getNextStartedActivity().getDataString();
        // The ad button shows one of two apps, so the expected package is picked from its label.
        String app = ad.getText().toString().contains("Sva Lakh") ? "centra.com.a10lakh" : "centra.com.srigurugranthsahibji";
        // The test environment has no store app installed, so the button opens the web address.
        assertEquals("https://play.google.com/store/apps/details?id=" + app, page);

        lastRequest().setTotalSize(1000);
        lastRequest().setBytesSoFar(1000);
        lastRequest().setStatus(DownloadManager.STATUS_SUCCESSFUL);
        TextView progress = activity.findViewById(R.id.text);
        // Waiting for 100% makes sure the poll has seen the full size before back is tested.
        TestSupport.idleUntil(() -> progress.getText().toString().equals("100%"));
        ShadowDialog.reset();
        activity.onBackPressed();
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(activity.isFinishing());
    }
}
