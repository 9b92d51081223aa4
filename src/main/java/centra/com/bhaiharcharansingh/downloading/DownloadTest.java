/*
 * Downloads one audio file into the public Downloads folder and shows its progress. onCreate reads
 * the file name and address from the launching intent and starts the download with
 * DownloadManager. A background thread then polls that download to move the progress bar and the
 * percentage text. When the system announces the matching finished download, the address is saved
 * in shared preferences as a key set to true and the splash screen opens. The downloading flag is
 * shared by the polling thread and the back handler, which asks before leaving while a download
 * runs.
 */
package centra.com.bhaiharcharansingh.downloading;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import centra.com.bhaiharcharansingh.R;
import centra.com.bhaiharcharansingh.live_kirtan.audio.AppConstants;
import centra.com.bhaiharcharansingh.offlinePlay.Activity.SplashScreen;

import com.bumptech.glide.RequestManager;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;

public class DownloadTest extends AppCompatActivity {
    Button randomApp;
    long downloadID;
    TextView namefile;
    Bundle extras;
    String URL_TO_DOWNLOAD = null;
    private RequestManager glide;
    /**
     * Cleared by the polling thread when the download ends or disappears; onBackPressed reads it
     * to decide whether to ask before leaving.
     */
    boolean downloading = true;

    /**
     * Store package picked in onCreate and opened by newApp.
     */
    String PACKAGE = "";
    TextView progressText;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;

    private BroadcastReceiver onDownloadComplete = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctxt, Intent intent) {
            //Fetching the download id received with the broadcast

            long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            //Checking if the received broadcast is for our enqueued download by matching download id
            if (downloadID == id) {
                // The key is the download address itself, so a later lookup by that address
                // returns true. commit writes synchronously before the next screen starts.
                editor.putBoolean(extras.getString("URL_TO_DOWNLOAD"), true).commit();
                Intent splashIntent = new Intent(getApplicationContext(), SplashScreen.class);
                startActivity(splashIntent);
                finish();
            }
        }
    };


    String TAG = "DownloadTest";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_test);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(DownloadTest.this);
        editor = sharedPreferences.edit();
        // onCreate, the download step and the completion receiver all read from this bundle, which
        // must carry NAME_FILE and URL_TO_DOWNLOAD.
        extras = getIntent().getExtras();

        namefile = findViewById(R.id.namefile);
        randomApp = findViewById(R.id.randomApp);
        // Math.random times 100 gives 0 to 99, so even and odd each come up 50 times in 100. For
        // example, 42 picks the first app and 17 the second.
        int random = (int) (Math.random() * 100);
        if (random % 2 == 0) {
            randomApp.setText("Install Free: Sva Lakh Gurbani Shabads (ad)");
            PACKAGE = "centra.com.a10lakh";
        } else {
            randomApp.setText("Sri Guru Granth Sahib Ji\nInstall App Free (ad)");
            PACKAGE = "centra.com.srigurugranthsahibji";
        }
        YoYo.with(Techniques.Wobble).duration(1300).playOn(randomApp);

        extras.getString("ragi_image", "");
        String filename = extras.getString("NAME_FILE");
        namefile.append("/Katha_Maskeen_Ji/" + filename);
        progressText = findViewById(R.id.text);
        startDownload();

        // The receiver is registered after startDownload, so a download that finishes almost at once
        // could complete before the receiver is registered.
        registerReceiver(onDownloadComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        loadAd();
    }

    private void loadAd() {
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    public void startDownload() {
        // mkdir creates just this one folder, not missing parents; either way executeDownloading
        // runs next, and the manager writes into this folder.
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/Katha_Maskeen_Ji/");
        if (!file.exists()) {
            file.mkdir();
            executeDownloading();
        } else {
            executeDownloading();
        }
    }

    private void executeDownloading() {
        String filename = extras.getString("NAME_FILE");
        // Each brace becomes an underscore, so Katha {2} becomes Katha _2_ and then Katha _2_.mp3.
        filename = filename.replaceAll("\\{|\\}", "_");
        filename = filename.replaceAll("\\}", "_");

        // The check is case-sensitive, so a name ending in .MP3 still gets .mp3 added.
        if (!filename.endsWith(".mp3")) {
            filename += ".mp3";
        }
        // Newlines are swapped for spaces after the extension is added, so both the notification
        // title and the saved name sit on one line.
        filename = filename.replace("\n", " ");
        Log.e(TAG, "executeDownloading: file name is: " + filename);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse("" + extras.getString("URL_TO_DOWNLOAD")))
                .setTitle(filename).setDescription("Downloading")
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE)
                .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "/Katha_Maskeen_Ji/" + filename)
                .setAllowedOverMetered(true).setAllowedOverRoaming(true);
        DownloadManager manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        // The receiver and the polling thread both identify this download by this ID; calling
        // startDownload again replaces it with the new ID.
        downloadID = manager.enqueue(request);
        // Set again here so that a repeated start through goo keeps the back handler asking. A
        // fresh polling thread starts alongside any earlier one, and both read the same downloadID
        // field.
        downloading = true;

        final ProgressBar mProgressBar = findViewById(R.id.progressBar);
        // Poll the download manager and mirror the progress until the download succeeds
        new Thread(new Runnable() {

            @Override
            public void run() {

                // The loop ends when the download succeeds, fails or is removed (for example
                // cancelled from its notification).
                while (downloading) {
                    DownloadManager.Query q = new DownloadManager.Query();
                    q.setFilterById(downloadID);
                    Cursor cursor = manager.query(q);
                    if (!cursor.moveToFirst()) {
                        cursor.close();
                        downloading = false;
                        break;
                    }
                    int bytes_downloaded = cursor.getInt(cursor
                            .getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                    int bytes_total = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                    int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                    // Pending, paused and running states keep the loop going; only these two
                    // statuses end it, leaving the last progress on screen.
                    if (status == DownloadManager.STATUS_SUCCESSFUL || status == DownloadManager.STATUS_FAILED) {
                        downloading = false;
                    }
                    // bytes_total is -1 until the size is known and can be 0; until it is above 0
                    // the progress shows 0. With 100L the product is a long, so 50,000 downloaded
                    // of 200,000 gives 25. Casting the byte counts with getInt limits them to the
                    // int range.
                    final int dl_progress = bytes_total > 0 ? (int) ((bytes_downloaded * 100L) / bytes_total) : 0;
                    // Views may only be changed on the main thread, so each reading is posted
                    // there.
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            mProgressBar.setProgress(dl_progress);
                            progressText.setText(dl_progress + "%");
                        }
                    });
                    cursor.close();
                }

            }
        }).start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // The back dialog's Ok path already unregisters this receiver, and unregistering twice
            // throws IllegalArgumentException, which this catch absorbs.
            unregisterReceiver(onDownloadComplete);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Layout click handler that enqueues another download of the same address and starts another
     * polling thread.
     */
    public void goo(View v) {
        startDownload();
    }

    @Override
    public void onBackPressed() {
        // Once the download has ended, back simply finishes; during a download the user confirms
        // leaving, and the download keeps running in DownloadManager.
        if (downloading) {
            new AppConstants().centralToast(DownloadTest.this, "Downloading in progress.");
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            // After this, the completion of the still-running download no longer
                            // saves the preference or opens the splash screen.
                            unregisterReceiver(onDownloadComplete);
                            finish();
                            break;

                        case DialogInterface.BUTTON_NEGATIVE:
                            dialog.dismiss();
                            break;
                    }
                }
            };

            AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(DownloadTest.this, R.style.MyAlertDialogTheme));
            builder.setMessage("Run Downloading in background!").setPositiveButton("Ok", dialogClickListener)
                    .setNegativeButton("No", dialogClickListener).show();
        } else {
            finish();
        }
    }

    /**
     * Opens the store listing for the package picked at random in onCreate.
     */
    public void newApp(View view) {
        new AppConstants().packageOnPlayStore(DownloadTest.this, PACKAGE);
    }
}
