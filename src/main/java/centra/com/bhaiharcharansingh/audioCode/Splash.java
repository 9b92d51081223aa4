/*
 * Loads the audio and video catalogue from the realtime database into a local database on first
 * run, then opens the home screen. Three single reads run in a fixed chain: audios, then
 * audiosByType, then VideosData. Each read is started only from the previous read's data callback,
 * so all three lists are full when InsertionTask starts. The task inserts the entries on a
 * background thread and only then sets the audiosinserted2 flag, so later launches skip straight
 * to the home screen. A cancelled read shows a message and closes the screen without setting the
 * flag.
 */
package centra.com.bhaiharcharansingh.audioCode;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import centra.com.bhaiharcharansingh.R;
import centra.com.bhaiharcharansingh.activities_.MainHome;
import centra.com.bhaiharcharansingh.live_kirtan.audio.AppConstants;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

public class Splash extends AppCompatActivity {
    private static final String TAG ="Splash" ;
    ArrayList<VideoClass> videoList;
    ProgressDialog dialog;
    /**
     * Filled by the first two reads; InsertionTask writes both into the shabad table.
     */
    ArrayList<DisplayHelper> audiosByType,audios;
    DatabaseReference mDatabase;
    FirebaseDatabase firebaseDatabase;
    SharedPreferences.Editor editor;
    SharedPreferences sharedPreferences;
    /**
     * Opened in onCreate and closed at the end of InsertionTask.doInBackground.
     */
    AppDatabase myDataBase ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);


        myDataBase = new AppDatabase(this, "Audio.db", null, AppConstants.DB_VERSION);
        try{
        // Requesting the database here opens it before any insert runs. A failure is only printed,
        // and the flow continues.
        myDataBase.getWritableDatabase();
        myDataBase.getReadableDatabase();
}
catch (Exception e){e.printStackTrace();}
        sharedPreferences= PreferenceManager.getDefaultSharedPreferences(this);
        editor=sharedPreferences.edit();

        // Fill the local database only on the first run
        if (!sharedPreferences.getBoolean("audiosinserted2",false)){

            // Without a connection the screen closes with a message and the flag stays false, so
            // the next launch tries again.
            if (new AppConstants().checkConnection(this)) {
                audiosGet();
            }else {
                new AppConstants().centralToast(this,"Please connect to the internet.");
                finish();
            }
        }
        else{
            // The flag is already set, so loading is skipped and finish keeps the splash from
            // staying behind the home screen.
            Intent intent=new Intent(this,MainHome.class);
            startActivity(intent);
            finish();
        }
    }


    public void audiosGet() {
        try {
            // Both lists are created here, before any read starts, because readAudiosByType adds
            // to audiosByType without creating it.
            audiosByType = new ArrayList<>();
            audios = new ArrayList<>();
            firebaseDatabase = FirebaseDatabase.getInstance();
            mDatabase = firebaseDatabase.getReference().child("MaskeenJiData").child("audios");

            // Read once: the chain below loads the catalogue a single time, and a later change
            // under audios does not run it again.
            mDatabase.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    readAudios(dataSnapshot);
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    // Any cancelled read in the chain closes the screen this way, leaving the
                    // first-run flag unset.
                    new AppConstants().centralToast(Splash.this, "Could not load the catalogue.");
                    finish();
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * An exception on any child, such as a null entry, ends the loop and skips getAudiosByType, so
     * loading stops and the first-run flag is never set.
     */
    private void readAudios(DataSnapshot dataSnapshot) {
        try {
            for (DataSnapshot childSnapshot : dataSnapshot.getChildren()) {
                DisplayHelper dataObj = childSnapshot.getValue(DisplayHelper.class);
                audios.add(dataObj);
                Log.e(TAG, "onDataChange: saved to db:" + dataObj.getName() + " " + dataObj.getType());
            }
            // Starting the next read only after every child is added keeps the chain strictly
            // ordered.
            getAudiosByType();
        } catch (Exception e) {
            Log.e(TAG, "readAudios: exception : " + e.toString());}}


    public void getAudiosByType(){
        try{
            firebaseDatabase=FirebaseDatabase.getInstance();
            mDatabase= firebaseDatabase.getReference().child("MaskeenJiData").child("audiosByType");

            mDatabase.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    readAudiosByType(dataSnapshot);
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    new AppConstants().centralToast(Splash.this, "Could not load the catalogue.");
                    finish();
                }
            });
        }
        catch (Exception e){}
    }



    /**
     * An exception on any child stops the chain here, before the video read starts, just as in
     * readAudios.
     */
    private void readAudiosByType(DataSnapshot dataSnapshot) {
        try {
            for (DataSnapshot childSnapshot : dataSnapshot.getChildren()) {
                DisplayHelper dataObj = childSnapshot.getValue(DisplayHelper.class);
                audiosByType.add(dataObj);
            }
            gettingVideos();
        } catch (Exception e) {
            Log.e(TAG, "readAudiosByType: exception : " + e.toString());

        }
    }


    public void gettingVideos() {

        try {
            // Created right before its read; readVideos adds to it from the callback.
            videoList = new ArrayList<>();
            firebaseDatabase = FirebaseDatabase.getInstance();
            mDatabase = firebaseDatabase.getReference().child("MaskeenJiData").child("VideosData");

            mDatabase.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    readVideos(dataSnapshot);
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    new AppConstants().centralToast(Splash.this, "Could not load the catalogue.");
                    finish();
                }
            });
        } catch (Exception e) {
        }
    }


    private void readVideos(DataSnapshot dataSnapshot) {

        try {

            for (DataSnapshot childSnapshot : dataSnapshot.getChildren()) {
                VideoClass videoObj = childSnapshot.getValue(VideoClass.class);
                videoList.add(videoObj);
            }
            // execute runs doInBackground off the main thread, with onPreExecute and onPostExecute
            // on the main thread around it.
            new InsertionTask().execute();
        } catch (Exception e) {
            Log.e(TAG, "readVideos: exception : " + e.toString());
        }
    }



    /**
     * Runs with no parameters and returns null; the work is the three insertion loops and the
     * completion callback.
     */
    private class InsertionTask extends AsyncTask<String,String,String>{
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(Splash.this);
            // The dialog is not cancelable, so the user cannot dismiss it while the inserts run.
            dialog.setMessage("Making App ready...\nPlease wait\n\nIt will take less than a minute.");
            dialog.setCancelable(false);
            dialog.show();
        }
        @Override
        protected String doInBackground(String... params) {
            // Each entry has its own try, so a bad entry (a null name or link, or a failed insert)
            // is logged and skipped while the rest continue.
            for (int i = 0; i < audios.size(); i++) {
                DisplayHelper dataObj=audios.get(i);
                    try {
                        Log.e(TAG, "doInBackground getType: "+dataObj.getType() );
                        // Names shorter than three characters after trimming are skipped: "  ab "
                        // trims to "ab", length 2, and is not inserted, while "abc" is.
                        if((dataObj.getName().trim().length() > 2)) {
                            // The arguments are the name, the link after sikhnetOverHttps, the
                            // fixed text "no", the type, and a fixed image URL shared by every
                            // row.
                            myDataBase.insertShabad(dataObj.getName(), sikhnetOverHttps(dataObj.getLink()), "no", dataObj.getType(),"https://play-lh.googleusercontent.com/1gspmifdY7-IJcMCgYanjPPJHZiRbkazbSBVe01AZlHvD24l967Ai334qmL1VA54UQ=w240-h480-rw");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e(TAG, "onDataChange: exception by localdb:" + e.toString());
                    }
            }


            for (int i = 0; i < audiosByType.size(); i++) {
                DisplayHelper dataObj=audiosByType.get(i);
                try {
                    if ((dataObj.getName().trim().length() > 2)) {

                        // Same filter and insert as the first loop, but the type is read from the
                        // field instead of the getter.
                        myDataBase.insertShabad(dataObj.getName(), sikhnetOverHttps(dataObj.getLink()), "no", dataObj.type,"https://play-lh.googleusercontent.com/1gspmifdY7-IJcMCgYanjPPJHZiRbkazbSBVe01AZlHvD24l967Ai334qmL1VA54UQ=w240-h480-rw");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e(TAG, "onDataChange: exception by localdb:" + e.toString());
                    }

            }
                for (int i = 0; i < videoList.size(); i++) {
                    VideoClass videoObj = videoList.get(i);
                    try {

                    // Videos have no name-length filter; a null entry throws on getVideoName and
                    // is skipped by the catch.
                    myDataBase.insertVideo(videoObj.getVideoName(),videoObj.getVideoLink(),"no");
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, "onDataChange: exception by localdb:" + e.toString());
                }
            }

            // Closed after all three loops; onPostExecute does not use the database.
            myDataBase.close();
            return null;
        }

        // sikhnet.com links are switched to https
        private String sikhnetOverHttps(String link){
            return  link.contains("sikhnet.com")?link.replace("http://","https://"):link;
        }


        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // commit writes the flag synchronously before the home screen starts. Because the flag
            // is set only here, an app killed during insertion repeats the whole load on the next
            // launch.
            editor.putBoolean("audiosinserted2", true).commit();
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            Intent intent = new Intent(Splash.this, MainHome.class);
            startActivity(intent);
            finish();

        }
    }

    @Override
    public void finish() {
        // super.finish runs first; the custom animation then replaces the default close
        // transition, on API levels above 10 only.
        super.finish();
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
            overridePendingTransition(R.anim.nothing, R.anim.slide_down);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
