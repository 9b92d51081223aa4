/*
 * Starts the app's launcher activity as a manual run that prints what it sees instead of
 * asserting. It sets up Firebase, builds the activity named in the launch intent, then keeps
 * running the main looper and building each explicitly targeted activity started next, until no
 * new screen has opened for 99 consecutive rounds. The last screen is laid out at 720x1280, its
 * visible texts are printed depth-first and a drawing of it is saved as PNG; native graphics mode
 * gives that drawing real pixels.
 */
package centra.com.bhaiharcharansingh;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.FirebaseApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start (not a test; the default test run skips it): launches the manifest's launcher activity
 * under Robolectric with the database stand-in reading -Dfirebase.database.file, follows the
 * activities it opens until the screen settles, prints the settled screen's texts and saves
 * target/start-screen.png.
 *   mvn -B -ntp test -Dtest=StartApp -Dfirebase.database.file=$PWD/stubs/sample-catalogue.json
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // the host's part of Firebase's init provider, which Robolectric does not run
        FirebaseApp.clearInstancesForTest();
        FirebaseApp.initializeApp(RuntimeEnvironment.getApplication());

        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The class named in the launch intent is loaded by name, so whichever activity is the
        // launcher gets started.
        Activity activity = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        System.out.println("started " + activity.getClass().getName());
        // Each round runs the looper and then sleeps 50 ms so background work can post results;
        // when a new screen opens, i is set to 0 and then incremented to 1, so 99 more quiet
        // rounds, about 5 s at least, must pass before the loop ends.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            // Intents without a component, such as ones handed to other apps, are not followed.
            if (next != null && next.getComponent() != null) {
                activity = Robolectric.buildActivity(
                        Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
                System.out.println("opened " + activity.getClass().getName());
                i = 0;
            }
            Thread.sleep(50);
        }
        View root = activity.getWindow().getDecorView();
        // The decor view is measured and laid out at an exact 720x1280, so the printed texts and
        // the drawing come from a laid-out screen.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        System.out.println("screen " + activity.getClass().getName() + " shows:");
        printTexts(root);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory; FileOutputStream fails if the target
        // directory does not exist.
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot " + png.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // A view that is not VISIBLE is skipped along with all of its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and other TextView subclasses are printed too; empty texts are not.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
