package centra.com.bhaiharcharansingh.live_kirtan.audio;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.widget.Toast;

import centra.com.bhaiharcharansingh.sundar_gutka.AppConstant;

public class AppConstants {
    /**
     * Version of "Audio.db"; every screen opens it with this one value, and a change makes
     * AppDatabase drop and recreate the audio table.
     */
    public static final int DB_VERSION = 1;
    /**
     * The category being listed; set by the screen that opens a list, read by the list.
     */
    public static String TYPE = "short";
    /**
     * FULL_APP_LINK is built from this, so the shared store link follows any change to it.
     */
    public static final String PACKAGE_APP = "centra.com.bhaiharcharansingh";
    public static final String FULL_APP_LINK = "https://play.google.com/store/apps/details?id=" + PACKAGE_APP;

    public boolean checkConnection(Context context) {
        return new AppConstant().checkConnection(context);
    }

    /**
     * A short toast shown in the middle of the screen.
     */
    public void centralToast(Context context, String text) {
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Shares the given text (the song being listened to) followed by the app's store link.
     */
    public void shareAppwithSong(Activity activity, String text) {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        // text is put first with no separator, so the caller's text has to end in its own space or
        // newline.
        shareIntent.putExtra(Intent.EXTRA_TEXT, text + "Download and listen Giani Sant Singh Ji Maskeen Katha Download app now:\n\n" + FULL_APP_LINK);
        shareIntent.setType("text/plain");
        // The chooser, titled "Share with", lists every app that accepts plain text.
        activity.startActivity(Intent.createChooser(shareIntent, "Share with"));
    }

    /**
     * Opens the store page of the given package: in the Play Store app when it is installed,
     * otherwise the web page.
     */
    public void packageOnPlayStore(Context context, String packageName) {
        String url;
        try {
            // Throws NameNotFoundException when the Play Store app is absent, and the catch then
            // picks the web address.
            context.getPackageManager().getPackageInfo("com.android.vending", 0);
            url = "market://details?id=" + packageName;
        } catch (Exception e) {
            url = "https://play.google.com/store/apps/details?id=" + packageName;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK lets a non-Activity context start it; NEW_DOCUMENT opens the store in its own
        // recents entry.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        context.startActivity(intent);
    }
}
