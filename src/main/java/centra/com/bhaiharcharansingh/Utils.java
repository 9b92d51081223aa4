/*
 * Holds small app-wide helpers: the fixed list of home feature tiles, plus thin wrappers that pass
 * mail, connection checks and centred toasts on to AppConstant and AppConstants. Each wrapper
 * builds a new instance of the helper it forwards to on every call.
 */
package centra.com.bhaiharcharansingh;

import android.content.Context;

import centra.com.bhaiharcharansingh.live_kirtan.audio.AppConstants;
import centra.com.bhaiharcharansingh.sundar_gutka.AppConstant;

import java.util.ArrayList;

public class Utils {

    /**
     * The tiles of MainActivity's grid. MainActivity.onItemClick matches on these names, so each
     * one must stay exactly as its case label there.
     */
    public ArrayList<GridItemObject> getFeatureList() {
        ArrayList<GridItemObject> arrayList = new ArrayList<>();
        // List order is tile order, because the adapter reports each tap's index in this list:
        // Website is 0 and About is 8. Website and About share the same icon.
        arrayList.add(new GridItemObject("Website", R.drawable.logo));
        arrayList.add(new GridItemObject("Facebook", R.drawable.dots));
        arrayList.add(new GridItemObject("Audios", R.drawable.playing));
        arrayList.add(new GridItemObject("Videos", R.drawable.youtube));
        arrayList.add(new GridItemObject("Share", R.drawable.download));
        arrayList.add(new GridItemObject("Donations", R.drawable.favorite));
        arrayList.add(new GridItemObject("Kirtan Schedule", R.drawable.nitnem));
        arrayList.add(new GridItemObject("Feedback", R.drawable.bookmark_ico));
        arrayList.add(new GridItemObject("About", R.drawable.logo));
        return arrayList;
    }

    /**
     * Hands subject and body unchanged to AppConstant, which builds the mail intent.
     */
    public void gmailIntent(Context context, String subject, String text) {
        new AppConstant().gmailIntent(context, subject, text);
    }

    /**
     * Returns AppConstant's answer as is, and AppConstants.checkConnection forwards to the same
     * method, so both paths agree.
     */
    public boolean checkConnection(Context context) {
        return new AppConstant().checkConnection(context);
    }

    /**
     * Shows a short toast in the centre of the screen.
     */
    public void centralToast(Context context, String text) {
        new AppConstants().centralToast(context, text);
    }
}
