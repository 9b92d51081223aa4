/*
 * Builds a tap-to-play list from the songs held by the shared MusicPlayerControl. It first checks
 * that the control holds at least one song; if not, it opens SplashScreen and stops. Otherwise it
 * copies each Song's title in list order, so a row's position is also that song's index in the
 * control's list.
 */
package centra.com.bhaiharcharansingh.offlinePlay.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import centra.com.bhaiharcharansingh.R;
import centra.com.bhaiharcharansingh.offlinePlay.Control.MusicPlayerControl;
import centra.com.bhaiharcharansingh.offlinePlay.Model.Song;

import java.util.ArrayList;

/**
 * Lists the downloaded songs by title and plays the tapped one. When no scan has filled
 * MusicPlayerControl yet, SplashScreen scans the downloads first and opens this screen again.
 */
public class MainActivityDownload extends AppCompatActivity {
    ListView songsList;
    MusicPlayerControl musicPlayerControl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_download);

        musicPlayerControl = MusicPlayerControl.getInstance(this);
        // The return after finish() stops the rest of onCreate from iterating a list that is null
        // or empty.
        if (!musicPlayerControl.isHaveList()) {
            startActivity(new Intent(this, SplashScreen.class));
            finish();
            return;
        }

        ArrayList<String> titles = new ArrayList<>();
        for (Song song : musicPlayerControl.getList()) {
            titles.add(song.getTitle());
        }
        songsList = findViewById(R.id.songsList);
        // The built-in one-line row layout shows each title as plain text.
        songsList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
        songsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Stops any song already playing and plays the one at this index.
                musicPlayerControl.playSong(position);
            }
        });
    }
}
