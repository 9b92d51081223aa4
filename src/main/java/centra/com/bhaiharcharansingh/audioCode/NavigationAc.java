/*
 * Hosts a drawer menu and a content frame that shows one Listing fragment for the chosen audio
 * category. Each drawer item maps to a category string. selectItem stores that string in the
 * static AppConstants.TYPE and then replaces the frame with a new Listing. onSaveInstanceState
 * writes the same static value out so a recreated screen can restore it. The back key closes an
 * open drawer before it leaves the screen. Separately, printData subscribes to a database path and
 * refills radioList each time the data there changes.
 */
package centra.com.bhaiharcharansingh.audioCode;

import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import centra.com.bhaiharcharansingh.R;
import centra.com.bhaiharcharansingh.live_kirtan.audio.AppConstants;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

public class NavigationAc extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {
    private static final String TAG = "Naviga";
    SharedPreferences sharedPreferences;
    /**
     * Filled by readAudioKatha and cleared before each refill, so it holds only the latest
     * snapshot's children.
     */
    ArrayList<DisplayHelper> radioList;
    FirebaseDatabase firebaseDatabase;
    DatabaseReference mDatabase;
    ArrayList<VideoClass>  videoList;
    /**
     * Created and shown by printData, then dismissed from the data callback.
     */
    ProgressDialog progressDialog;
    SharedPreferences.Editor editor;
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigation);
        // printData builds its progress dialog from this reference.
        context=this;


        Toolbar toolbar = findViewById(com.centra.kathamaskeenji.R.id.toolbarM);
        setSupportActionBar(toolbar);
        sharedPreferences= PreferenceManager.getDefaultSharedPreferences(this);
        editor=sharedPreferences.edit();

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // The toggle must be registered as a drawer listener to keep the toolbar icon in step, and
        // syncState sets the icon to the drawer's current open or closed state.
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // Opens on the AsaDiVaar category so the content frame is filled before the user picks
        // anything from the drawer; a recreated screen keeps the category it showed.
        selectItem(0, savedInstanceState == null ? "AsaDiVaar" : savedInstanceState.getString("type"));

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The saved value is whatever the last selectItem call put in the static field, so
        // onCreate can pass it back into selectItem.
        outState.putString("type", AppConstants.TYPE);
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // An open drawer is closed and the press is consumed; only with the drawer closed does the
        // press leave the activity.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.navigation, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.refresh) {
            // Returning true marks the refresh click as handled so the superclass does not process
            // it.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        // Each entry passes position 0 with its own category text. An id not listed here changes
        // nothing, but the drawer still closes below.
        if (id == R.id.asa_di_vaar) {
            selectItem(0, "AsaDiVaar");
        } else if (id == R.id.barah_maah) {
            selectItem(0, "BaraMahaDiKatha");
        } else if (id == R.id.dasguru) {
            selectItem(0, "DasGuruDarshan");

        } else if (id == R.id.jaapsahibkatha) {
            selectItem(0, "JaapSahibKathaVichar");

        } else if (id == R.id.japjisahib) {
            selectItem(0, "JapjiSahibKatha");

        } else if (id == R.id.likedAudios) {
            selectItem(0, "LIKED");

        } else if (id == R.id.all) {
            selectItem(0, "all");

        }

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);

        return true;
    }




    /**
     * Only position 0 replaces the frame; any other position just closes the drawer. The static
     * type must be set before the new Listing is committed, because the fragment is built with no
     * argument that carries the category.
     */
    private void selectItem(int position, String type) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        if (position == 0) {
            AppConstants.TYPE = type;
            // replace removes whatever is in content_frame, so repeated picks swap the listing
            // instead of stacking fragments.
            transaction.replace(R.id.content_frame, new Listing());
            transaction.commit();
        }

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
    }



    @Override
    public void finish() {
        super.finish();
        // The custom exit animation is applied only above API level 10 (GINGERBREAD_MR1).
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
            overridePendingTransition(R.anim.nothing, R.anim.slide_down);
        }
    }


    /**
     * Uses addValueEventListener, so the listener stays attached and readAudioKatha runs again on
     * every later change under audioKatha. The dialog cannot be cancelled by the user and is
     * dismissed by the data callback.
     */
    public void printData() {
        try {
            radioList = new ArrayList<>();
            firebaseDatabase = FirebaseDatabase.getInstance();
            mDatabase = firebaseDatabase.getReference().child("KathaMaskeenJi").child("audioKatha");
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Making App ready...");
            progressDialog.setCancelable(false);
            progressDialog.show();

            mDatabase.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    readAudioKatha(dataSnapshot);
                    progressDialog.dismiss();
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Clearing first makes a repeated callback replace the list rather than append to it. A child
     * that maps to null throws on getName, and the catch logs it, leaving only the children read
     * before that one.
     */
    private void readAudioKatha(DataSnapshot dataSnapshot) {
        try {
            radioList.clear();

            for (DataSnapshot childSnapshot : dataSnapshot.getChildren()) {
                DisplayHelper dataObj = childSnapshot.getValue(DisplayHelper.class);
                radioList.add(dataObj);
                Log.e(TAG, "onDataChange: saved to db:" + dataObj.getName() + " " + dataObj.getLink());
            }

        } catch (Exception e) {
            Log.e(TAG, "readAudioKatha: exception : " + e.toString());
        }
    }

}
