package centra.com.bhaiharcharansingh;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.FirebaseApp;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** What the tests share: the host's start-up part, the database file, media info, waiting. */
public final class TestSupport {

    private TestSupport() {
    }

    /** Does the host's part of Firebase's init provider, which Robolectric does not run. */
    public static void initFirebase() {
        // Clearing first lets every test call this in the same JVM without a duplicate default
        // app.
        FirebaseApp.clearInstancesForTest();
        FirebaseApp.initializeApp(RuntimeEnvironment.getApplication());
    }

    /** Writes the JSON tree to a new file and points the database stand-in at it. */
    public static File catalogue(String json) throws IOException {
        // Each call writes a new temp file. The system property is JVM-wide, so the last call
        // decides which catalogue is read.
        File file = File.createTempFile("catalogue", ".json");
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
        System.setProperty("firebase.database.file", file.getAbsolutePath());
        return file;
    }

    /** Every data source plays for 5 s after a 10 ms preparation. */
    public static void mediaInfo() {
        // MediaInfo(5000, 10) is a 5000 ms duration and a 10 ms preparation delay, the same for
        // any source.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 10));
    }

    /** Runs the main looper (and waits for background work) until the condition holds, 10 s at most. */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // Uses the wall clock, not looper time, because background threads run in real time.
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            // Returns quietly on timeout. The caller's asserts then report the failure.
            if (condition.getAsBoolean() || System.currentTimeMillis() > end) {
                return;
            }
            // The sleep lets background threads make progress before the next idle.
            Thread.sleep(20);
        }
    }

    /** Lays the list out on a phone-sized screen and returns its row views in adapter order. */
    public static List<View> rows(RecyclerView list) {
        // Layout makes the list create view holders. A position without one, such as a row below
        // 1920 px, gives null and a NullPointerException here.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            rows.add(list.findViewHolderForAdapterPosition(i).itemView);
        }
        return rows;
    }
}
