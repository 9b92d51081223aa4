/*
 * Collects app-wide helpers around one shared static key. commonHtmlFile and returnUrlPathh both
 * switch on namePathConstant to map the current selection to a local HTML path or an audio URL, so
 * that field must be set before either is called. readData picks a language folder and passes it
 * to commonHtmlFile, which builds the final path through readWebPage. The remaining methods wrap
 * platform services: network state, package lookups, email, share and store intents, lock state,
 * media volume, the current date, and a random entrance animation.
 */
package centra.com.bhaiharcharansingh.sundar_gutka;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.daimajia.androidanimations.library.Techniques;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.TimeZone;

public class AppConstant {
    /**
     * Prefix for most audio URLs built in returnUrlPathh; the file stem and the MP3 suffix are
     * appended to it.
     */
    private static final String BASE_URL_PATHS = "https://media-host.example/pathhs/";
    public static final String HUKAMANAMA_STRING = "hukamnamaString";
    /**
     * Both fields are overwritten on every checkConnection call and hold the last lookup; they are
     * not reset on failure.
     */
    ConnectivityManager connectivityManager;
    NetworkInfo info;
    private String MP3 = ".mp3";
    public static String TAG = "AppConstant";
    /**
     * Selection key read by commonHtmlFile and returnUrlPathh. Matching is exact and
     * case-sensitive, and the initial empty value hits the default branch of both switches.
     */
    public static String namePathConstant = "";
    /**
     * Filled once by the static initializer when the class loads, so it is complete before any
     * static method can run.
     */
    private static final Set<String> VALID_TIME_ZONES = new HashSet<>();

    /**
     * Pool for returnAnimationStyle. It has 17 entries, so valid random indexes run from 0 to 16.
     */
    Techniques[] selected = {

            Techniques.Landing,
            Techniques.RollIn,

            Techniques.BounceIn,
            Techniques.BounceInRight,
            Techniques.BounceInDown,
            Techniques.BounceInLeft,
            Techniques.BounceInUp,

            Techniques.Pulse,
            Techniques.RubberBand,

            Techniques.Flash,
            Techniques.Shake,
            Techniques.Wobble,
            Techniques.Bounce,

            Techniques.Swing,
            Techniques.Wave,
            Techniques.Tada,

            Techniques.StandUp,

    };

    /**
     * Only the exact zone IDs added in the static block match. For example, "America/Denver" is
     * not in the set, so this returns false.
     */
    public static boolean isUserFromIndiaUsaCanada() {
        String currentTimeZoneID = TimeZone.getDefault().getID();
        Log.e(TAG, "isUserFromIndiaUsaCanada: your time zone is : " + currentTimeZoneID);
        return VALID_TIME_ZONES.contains(currentTimeZoneID);
    }

    /**
     * Each known key maps to one HTML file name, and the result is path + "/" + file. For example,
     * path "hindi" with the ardas key gives "hindi/ardas.htm". An unknown key returns "" directly
     * and never reaches readWebPage.
     */
    public static String commonHtmlFile(Context context, String path) {
        String highlight = "";
        switch (AppConstant.namePathConstant) {
            case "Akwl ausqiq":
                highlight = "akaal_uustaat.htm";
                break;
            case "Ardws":
                highlight = "ardas.htm";
                break;
            case "jpujI swihb":
                highlight = "japjisahib.htm";
                break;
            case "Awsw dI vwr":
                highlight = "asadivaar.htm";

                break;
            case "suKmnI swihb":
                highlight = "sukhmanisahib.htm";

                break;
            case "rwg mwlw":
                highlight = "raagmaalaa.htm";

                break;
            case "jwp swihb":
                highlight = "jaapsahib.htm";

                break;
            case "copeI swihb":
                highlight = "chaupaisahib_short.htm";
                break;

            case "suKmnw swihb":
                highlight = "sukhmanaa saahib.htm";
                break;
            case "gur mMqR":
                highlight = "gur_mantr.htm";
                break;
            case "bsMq kI vwr":
                highlight = "basantkivar.htm";

                break;
            case "duK BMjnI swihb":
                highlight = "dukhbhanjanisahib.htm";

                break;
            case "rihrws swihb":
                highlight = "rehrassahib.htm";

                break;
            case "soihlw swihb":
                highlight = "kirtansohila.htm";

                break;
            case "bwrh mwhw mWJ":
                highlight = "barahmaha_.maa(n)jh.htm";

                break;
            case "bwrh mwhw svYXw":
                highlight = "barahmaha_savaiya.htm";

                break;
            case "slok mhlw 9":
                highlight = "salok_mahalaa_9.htm";

                break;
            case "Sbd hzwry":
                highlight = "shabadhazare.htm";

                break;
            case "lwvW":
                highlight = "lawa.htm";

                break;
            case "AnMd swihb":
                highlight = "anandsahib.htm";

                break;
            case "s~vXy (dInn kI pRiqpwl)":
                highlight = "tavparsadsavaiye_dheenan kee.htm";

                break;
            case "sv~Xy (sRwvg su~D smUh)":
                highlight = "tavprasadsavaiye_sraavag su'dh.htm";
                break;
            case "AwrqI":
                highlight = "aarti.htm";

                break;
            default:
                return "";
        }
        // readWebPage returns its argument as given, so the caller receives the relative path
        // string itself, not file contents.
        return readWebPage(context, path + "/" + highlight);
    }

    /**
     * Only "0", "1" and "2" select the punjabi, hindi and english folders. Every other string
     * gives "", and a null language throws from equals.
     */
    public static String readData(Context context, String language) {
        if (language.equals("0")) {
            return commonHtmlFile(context, "punjabi");
        } else if (language.equals("1")) {
            return commonHtmlFile(context, "hindi");
        } else if (language.equals("2")) {
            return commonHtmlFile(context, "english");

        }
        return "";
    }

    static {
        // Both the current and the legacy ID for the same Indian zone are listed, because a device
        // may report either one.
        VALID_TIME_ZONES.add("Asia/Kolkata");
        VALID_TIME_ZONES.add("Asia/Calcutta");
        VALID_TIME_ZONES.add("America/New_York");
        VALID_TIME_ZONES.add("America/Chicago");
        VALID_TIME_ZONES.add("America/Los_Angeles");
        VALID_TIME_ZONES.add("America/Toronto");
        VALID_TIME_ZONES.add("America/Vancouver");
    }

    /**
     * Three outcomes are possible. An unknown key gives "". A known key with no URL assigned, such
     * as the rwg mwlw case, keeps "notFound". Every other key gives a full URL. Callers can tell
     * these apart.
     */
    public String returnUrlPathh() {
        String urlHit = "notFound";
        switch (AppConstant.namePathConstant) {
            case "Akwl ausqiq":
                urlHit = BASE_URL_PATHS + "akaal_ustat_part_one" + MP3;
                break;
            case "Ardws":
                urlHit = BASE_URL_PATHS + "ardas" + MP3;
                break;
            case "jpujI swihb":
                urlHit = BASE_URL_PATHS + "japji_sahib" + MP3;
                break;
            case "Awsw dI vwr":
                // This case uses a complete external URL and does not use BASE_URL_PATHS.
                urlHit = "https://www.sikhnet.com/webapps/download.php?name=01_-_Bhai_Kamaljeet_Singh_-_Asa_Ki_Vaar_-live_darbar_sahib.mp3&stream=1&path=01_-_Bhai_Kamaljeet_Singh_-_Asa_Ki_Vaar_-live_darbar_sahib.mp3";
                break;
            case "suKmnI swihb":
                urlHit = BASE_URL_PATHS + "sukhmani_sahib_part_two" + MP3;
                break;
            case "rwg mwlw":
                break;
            case "jwp swihb":
                urlHit = BASE_URL_PATHS + "jaap_sahib" + MP3;
                break;
            case "copeI swihb":
                urlHit = BASE_URL_PATHS + "chaupai_sahib" + MP3;
            case "suKmnw swihb":

                break;
            case "gur mMqR":
                break;
            case "bsMq kI vwr":
                break;
            case "duK BMjnI swihb":
                break;
            case "rihrws swihb":
                urlHit = BASE_URL_PATHS + "rehras_sahib" + MP3;
                break;
            case "soihlw swihb":
                urlHit = BASE_URL_PATHS + "kirtan_sohila" + MP3;
                break;
            case "bwrh mwhw mWJ":
                break;
            case "bwrh mwhw svYXw":
                break;
            case "slok mhlw 9":
                urlHit = BASE_URL_PATHS + "salok_mehla_nuauvan" + MP3;
                break;
            case "Sbd hzwry":
                break;
            case "lwvW":
                urlHit = BASE_URL_PATHS + "lavaan" + MP3;
                break;
            case "AnMd swihb":
                urlHit = BASE_URL_PATHS + "anand_sahib" + MP3;
                break;
            case "s~vXy (dInn kI pRiqpwl)":
                urlHit = BASE_URL_PATHS + "tav_prasad_deenan" + MP3;
                break;
            case "sv~Xy (sRwvg su~D smUh)":
                urlHit = BASE_URL_PATHS + "tav_prasad_sv" + MP3;
                break;
            case "AwrqI":
                urlHit = BASE_URL_PATHS + "aarti" + MP3;

                break;
            default:
                urlHit = "";
                break;

        }
        return urlHit;
    }

    public Techniques returnAnimationStyle() {
        // Math.random() falls in [0, 1), so the cast truncates to an index from 0 to length-1. For
        // example, 0.5 * 17 = 8.5 truncates to 8, which selects RubberBand.
        return selected[(int) (Math.random() * selected.length)];
    }

    /**
     * ACTION_SENDTO with a mailto URI limits the handlers to email apps. The chooser lets the user
     * pick one each time.
     */
    public void gmailIntent(Context context, String subject, String text) {
        Intent i = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                "mailto", "support@contact.example", null));
        i.putExtra(Intent.EXTRA_SUBJECT, subject);
        i.putExtra(Intent.EXTRA_TEXT, text);
        context.startActivity(Intent.createChooser(i, "Send email..."));
    }

    /**
     * Returns true only when the active network is Wi-Fi or mobile. Any other network type leaves
     * the result false.
     */
    public boolean checkConnection(Context context) {
        boolean connected = false;
        try {

            connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // getActiveNetworkInfo returns null when there is no active network. The getType call
            // below then throws, the catch absorbs it, and the method returns false.
            info = connectivityManager.getActiveNetworkInfo();
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                connected = true;
                System.out.println(info.getTypeName());
            }
            if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                connected = true;
                System.out.println(info.getTypeName());
            }

        } catch (Exception e) {
            System.out.println("Exception at network connection....." + e);

        }
        return connected;
    }

    /**
     * Shares plain text only through the one package named below. If that package is missing, a
     * short toast is shown and no intent is sent.
     */
    public void shareWithWhatsApp(Context context, String text) {
        PackageManager pm = context.getPackageManager();
        try {
            Intent waIntent = new Intent(Intent.ACTION_SEND);
            waIntent.setType("text/plain");

            // Serves only as an existence check: it throws NameNotFoundException when the package
            // is absent, which skips the send.
            pm.getPackageInfo("com.whatsapp", PackageManager.GET_META_DATA);
            //Check if package exists or not. If not then code
            //in catch block will be called
            waIntent.setPackage("com.whatsapp");

            waIntent.putExtra(Intent.EXTRA_TEXT, text);
            context.startActivity(Intent.createChooser(waIntent, "Share with"));

        } catch (PackageManager.NameNotFoundException e) {
            Toast.makeText(context, "WhatsApp not Installed", Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Maps a fixed set of keys to store package IDs. A key not in the list leaves pack empty, so
     * the store page opens with an empty id.
     */
    public void openPackage(Context context, String appKey) {
        String url;
        String pack = "";
        if (appKey.equals("contacts")) {
            pack = "backup_contacts.contacts_backup";

        } else if (appKey.equals("sms")) {
            pack = "smsbackup.centra.com.sms_backup";

        } else if (appKey.equals("sound_recorder")) {
            pack = "com.centra.record_sound";

        } else if (appKey.equals("livekirtan")) {
            pack = "com.centra.livekirtan";

        } else if (appKey.equals("hindi_bhajans")) {
            pack = "com.centra.hindi_bhajans_bhetan";

        } else if (appKey.equals("nitnem")) {
            pack = "com.centra.nitnem";

        } else if (appKey.equals("manji_sahib")) {
            pack = "manji_sahib.livekirtan.com";

        } else if (appKey.equals("filter")) {
            pack = "callfilter.com.callfilter";

        } else if (appKey.equals("recordings_app")) {
            pack = "kirtan.centra.com.livekirtanrecordings";

        } else if (appKey.equals("sukhmani")) {
            pack = "centra.com.sukhmanisahib";
        }


        // Uses the market: scheme when the store app package is present. Any lookup failure falls
        // back to the web URL, so an intent is always started.
        try {
            //Check whether Google Play store is installed or not:
            context.getPackageManager().getPackageInfo("com.android.vending", 0);
            url = "market://details?id=" + pack;
        } catch (Exception e) {
            url = "https://play.google.com/store/apps/details?id=" + pack;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // FLAG_ACTIVITY_NEW_TASK lets this run from a non-activity Context. NEW_DOCUMENT opens the
        // store page as a separate recents entry.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        context.startActivity(intent);
    }

    /**
     * Returns the day, month and year as "d/M/yyyy" followed by a trailing space, with no zero
     * padding.
     */
    public static String getCurrentTime() {
        String convertedTime = "";
        try {
            Date date = new Date();
            SimpleDateFormat sdf;
            Date mDate = null;
            sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
            String currentTime = sdf.format(date);
            // Formatting and then re-parsing with the same pattern yields the same instant. The
            // ParseException catch exists only because parse declares it, and it makes the result
            // "error".
            mDate = sdf.parse(currentTime);
            System.out.println(mDate);
            Calendar cal = Calendar.getInstance();
            cal.setTime(mDate);
            // Calendar.MONTH is zero-based, so 1 is added. For example, a raw value of 0 prints as
            // 1.
            convertedTime = cal.get(Calendar.DAY_OF_MONTH) + "/" + (cal.get(Calendar.MONTH) + 1) + "/" + cal.get(Calendar.YEAR) + " ";
            Log.e(TAG, "returnTodayDate: date is ; " + convertedTime);
        } catch (ParseException e) {
            e.printStackTrace();
            convertedTime = "error";
        }
        return convertedTime;
    }

    /**
     * inKeyguardRestrictedInputMode reports true while the keyguard is showing or input is
     * otherwise restricted.
     */
    public static boolean isLocked(Context context) {
        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        boolean isLocked = km.inKeyguardRestrictedInputMode();
        Log.e(TAG, "onCreate: lock status: " + isLocked);
        return isLocked;
    }

    /**
     * The result is true only if the package lookup succeeds.
     */
    public boolean appInstalledOrNot(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        boolean app_installed = false;
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    /**
     * Returns myFile unchanged. context is not read.
     */
    public static String readWebPage(Context context, String myFile) {
        return myFile;

    }

    /**
     * Sets the music stream to its maximum. Flags value 0 applies the change without showing the
     * volume UI or playing a sound.
     */
    public void maxTheSound(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
    }
}
