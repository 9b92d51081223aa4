/*
 * Shows a searchable list of recordings and drives a shared playlist manager to play them, with a
 * panel for seek, play/pause, previous and next. Tapping a row rebuilds the playlist from
 * whichever list the adapter shows, resets the manager, stores the tapped index and starts
 * playback. The manager then reports back through the PlaylistListener and ProgressListener
 * callbacks, which update the title, buttons, loading bar and seek bar. Listeners are registered
 * in onResume and on each row tap, and unregistered in onPause. On resume the manager's current
 * state is replayed into those same callbacks, so the panel matches playback that was already
 * running.
 */
package centra.com.bhaiharcharansingh.live_kirtan;

import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import centra.com.bhaiharcharansingh.R;
import centra.com.bhaiharcharansingh.Utils;
import centra.com.bhaiharcharansingh.live_kirtan.audio.AppConstants;
import centra.com.bhaiharcharansingh.live_kirtan.manager.PlaylistManager;
import centra.com.bhaiharcharansingh.live_kirtan.playlist.MediaItem;
import centra.com.bhaiharcharansingh.live_kirtan.playlist.Samples;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.devbrackets.android.playlistcore.data.MediaProgress;
import com.devbrackets.android.playlistcore.data.PlaybackState;
import com.devbrackets.android.playlistcore.data.PlaylistItemChange;
import com.devbrackets.android.playlistcore.listener.PlaylistListener;
import com.devbrackets.android.playlistcore.listener.ProgressListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

import uk.me.lewisdeane.ldialogs.CustomDialog;

/**
 * Registered as both listener types on the manager; every callback here returns true to consume
 * the event.
 */
public class Listing extends AppCompatActivity implements PlaylistListener<MediaItem>, ProgressListener {

    private static final String TAG = "Listing";
    /**
     * Compared with the manager's id in setupPlaylistManager; any other id there forces playback
     * to start at selectedIndex.
     */
    public static final int PLAYLIST_ID = 4;
    RecyclerAdapter adapter;

    /**
     * Full list of recordings; starts empty in onCreate and is filled only by
     * extractMp3UrlsFromString. hidingButtons checks its size, not the size of the filtered list.
     */
    ArrayList<ShabadClass> arrayList;
    String artistName, imageOfArtist, urlOfShabad, shabadTitle;
    EditText searchEditText;
    /**
     * Reused for every search: cleared and refilled on each edit, then handed to a new adapter, so
     * that adapter holds this same list object.
     */
    ArrayList<ShabadClass> filteredList;
    TextView total;
    LinearLayout layoutTImeProgress;
    private RequestManager glide;
    private TextView currentPositionView;
    private TextView durationView;
    private TextView currentPlaying;
    private RecyclerView recyclerView;
    /**
     * Set on each item change and cleared by the first progress update with a positive duration,
     * so the seek bar maximum is set once per item.
     */
    private boolean shouldSetDuration;
    /**
     * True while the user drags the seek bar; progress updates then leave the bar alone so the
     * thumb does not jump back under the finger.
     */
    private boolean userInteracting;
    private PlaylistManager playlistManager;
    private ProgressBar loadingBar;

    private LinearLayoutManager mLinearLayoutManager;
    private SeekBar seekBar;

    // Playback Control Cluster
    private ImageButton previousButton;
    private ImageButton playPauseButton;
    private ImageButton nextButton;
    private ImageButton volumeDown;
    private ImageButton volumeUp;

    LinearLayout audio_player_controls_container;
    AudioManager mgr = null;
    String whichSongListening = "";
    /**
     * Index of the tapped row in the list the adapter showed; moved by one with each previous/next
     * tap and compared with the manager's position in startPlayback.
     */
    private int selectedIndex = 0;

    boolean ran = false;
    View rootView;
    boolean isAllSelected = true;
    LinearLayout playLa;
    String searchText = "";
    TextView play_text, play_text_;
    Button stop, minimize;
    /**
     * Counts every .mp3 URL match, duplicates included, while arrayList only gets the first of
     * each.
     */
    int mp3MatchCount = 0;

    String currentUrl = "";
    boolean sendByNotication = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listing);
        filteredList = new ArrayList<>();
        total = findViewById(R.id.total);
        recyclerView = findViewById(R.id.recyclerView);
        searchEditText = findViewById(R.id.searchEditText);
        audio_player_controls_container = findViewById(R.id.panel_layout);
        playLa = findViewById(R.id.playLa);
        layoutTImeProgress = findViewById(R.id.layoutTImeProgress);
        currentPlaying = findViewById(R.id.currentPlaying);

        // Must run before anything touches the player views it looks up, including the callbacks
        // and the control listeners.
        retrieveViews();

        arrayList = new ArrayList<>();
        mLinearLayoutManager = new LinearLayoutManager(this);
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged
                    (CharSequence s, int start, int before, int count) {
                // This runs once the edit is applied, so it reads the text with the keystroke; an
                // emptied field shows the whole list again.
                if (searchEditText.getText().toString().length() > 0) {
                    searchText = searchEditText.getText().toString();
                    filteredList.clear();

                    for (int i = 0; i < arrayList.size(); i++) {
                        // The file name is lowercased and trimmed but the search text is only
                        // lowercased: a name "Morning Raag " matches "raag" but not "raag " with a
                        // trailing space.
                        if ((arrayList.get(i).getFileName().toLowerCase().trim().contains(searchText.toLowerCase()))) {
                            filteredList.add(arrayList.get(i));
                        }
                    }

                    // A new adapter is built on each keystroke rather than notifying the old one.
                    adapter = new RecyclerAdapter(filteredList);
                    recyclerView.setAdapter(adapter);
                    recyclerView.setLayoutManager(mLinearLayoutManager);
                } else {
                    adapter = new RecyclerAdapter(arrayList);
                    recyclerView.setAdapter(adapter);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        try {
            // If a recording is already loaded when the screen opens, the panel is shown with its
            // title. If the current item is null, getTitle throws, and the catch logs it and skips
            // showing the panel.
            playlistManager = App.Companion.getApplication().getPlaylistManager();
            PlaybackState state = playlistManager.getCurrentPlaybackState();

            MediaItem mediaItem = playlistManager.getCurrentItem();
            Log.e(TAG, "onCreate: mediaItem: " + mediaItem.getTitle());
            audio_player_controls_container.setVisibility(View.VISIBLE);
            currentPlaying.setText("Playing: " + mediaItem.getTitle());
        } catch (Exception err) {
            err.printStackTrace();
            Log.e(TAG, "onCreate: exeption: " + err.toString());
        }
        setTitle("Audio Shabads");
    }

    /**
     * Scans content for http, https, ftp or file URLs and keeps those ending in .mp3. It appends
     * one ShabadClass per distinct URL to arrayList, with empty flags, and returns the distinct
     * URLs in order of first match.
     */
    public ArrayList<String> extractMp3UrlsFromString(String content) {
        ArrayList<String> mp3Urls = new ArrayList<String>();

        // The last character class leaves out . , ; : ! ? so punctuation right after a URL is not
        // taken into the match.
        Pattern p = Pattern.compile("(https?|ftp|file)://[-a-zA-Z0-9+&@#/%?=~_|!:,.;]*[-a-zA-Z0-9+&@#/%=~_|]");
        Matcher m = p.matcher(content);
        while (m.find()) {
            if (m.group().endsWith(".mp3")) {


                Log.e(TAG, "extractMp3UrlsFromString::" + m.group());

                // A repeated URL is still counted below but adds no second row.
                if (!mp3Urls.contains(m.group())) {
                    mp3Urls.add(m.group());
                    String name = "";

                    String pathSegments[] = m.group().split("/");
                    String song = pathSegments[(pathSegments.length - 1)];
                    // For .../01-Morning-Raag.mp3 the last segment is 01-Morning-Raag.mp3;
                    // dropping .mp3 and splitting on '-' gives 01, Morning, Raag, and the loop
                    // builds "Morning Raag " with a trailing space. A name with no '-' gives an
                    // empty display name.
                    String nameParts[] = song.replace(".mp3", "").split("-");

                    // the first dash-separated part of the file name is skipped
                    for (int x = 0; x < nameParts.length; x++) {
                        if (x != 0) {
                            name += nameParts[x] + " ";
                        }
                    }
                    arrayList.add(new ShabadClass(name, m.group(), "", ""));
                }
                mp3MatchCount++;
            }
        }
        return mp3Urls;
    }


    /**
     * Called when the item in the playlist being displayed changes
     *
     * @param newItem        The new item in the playlist being displayed
     * @param hasNext        True if there is another item after the new item
     * @param hasPrevious    True if there are items before the new item
     * @return True if this consumes the item change event
     */
    @Override
    public boolean onPlaylistItemChanged(@Nullable MediaItem newItem, boolean hasNext, boolean hasPrevious) {
        // Makes the next progress update that carries a positive duration reset the seek bar
        // maximum for the new item.
        shouldSetDuration = true;
        if (newItem != null) {
            currentPlaying.setText("Playing: " + newItem.getTitle());
        }

        nextButton.setEnabled(hasNext);
        previousButton.setEnabled(hasPrevious);

        // Runs after the enable calls so that buttons with no item behind them are also hidden.
        hidingButtons();
        return true;
    }

    @Override
    public boolean onPlaybackStateChanged(@NonNull PlaybackState playbackState) {
        // Only these six states are handled; any other leaves the panel as it is. STOPPED closes
        // the screen.
        switch (playbackState) {
            case STOPPED:
                finish();
                break;
            case PAUSED:
                doneLoading(false);
                break;
            case PLAYING:
                doneLoading(true);
                break;
            case RETRIEVING:
            case PREPARING:
            case SEEKING:
                restartLoading();
                break;
        }

        return true;
    }


    private void doneLoading(boolean playing) {
        // loadCompleted makes all three buttons visible and hidingButtons then hides the
        // unavailable ones; reversing the order would show buttons that have no item.
        loadCompleted();
        updatePlayPauseImage(playing);

        hidingButtons();
    }

    private void updatePlayPauseImage(boolean playing) {
        int buttonImage = playing ? R.drawable.pause : R.drawable.pla;
        playPauseButton.setImageResource(buttonImage);
    }

    /**
     * Counterpart of restartLoading: the buttons come back and the spinner goes. The catch covers
     * views that were not found.
     */
    public void loadCompleted() {
        try {
            playPauseButton.setVisibility(View.VISIBLE);
            previousButton.setVisibility(View.VISIBLE);
            nextButton.setVisibility(View.VISIBLE);
            loadingBar.setVisibility(View.GONE);
        } catch (Exception err) {
            err.printStackTrace();
            Log.e(TAG, "loadCompleted: exception " + err.toString());
        }
    }



    public void restartLoading() {
        try {
            // INVISIBLE rather than GONE, so the buttons keep their space while the spinner shows.
            playPauseButton.setVisibility(View.INVISIBLE);
            previousButton.setVisibility(View.INVISIBLE);
            nextButton.setVisibility(View.INVISIBLE);
            loadingBar.setVisibility(View.VISIBLE);
        } catch (Exception err) {
            err.printStackTrace();
            Log.e(TAG, "restartLoading: err" + err.toString());
        }
    }


    @MainThread
    private void setDuration(long duration) {
        try {
            seekBar.setMax((int) duration);
        } catch (Exception err) {
            err.printStackTrace();
            Log.e(TAG, "setDuration: err" + err.toString());
        }
    }

    /**
     * This may be called from a background thread so care must be
     * taken to force the work onto the UI thread.  The best way
     * to do this is to wrap any event handler method
     * `@MainThread`
     *
     * @param mediaProgress The progress object containing the current video state
     * @return true if this has consumed the progress event and no other {@link ProgressListener}s should
     * be notified
     */
    @Override
    public boolean onProgressUpdated(@NonNull MediaProgress mediaProgress) {
        try {
            // Duration can be 0 before the item is ready, so the maximum waits for the first
            // positive value.
            if (shouldSetDuration && (mediaProgress.getDuration() > 0)) {
                shouldSetDuration = false;
                setDuration(mediaProgress.getDuration());
            }

            if (!userInteracting) {
                // Secondary progress marks the buffered part: a duration of 200000 with a buffer
                // of 0.25 gives 50000, in the same units as the position below.
                seekBar.setSecondaryProgress((int) (mediaProgress.getDuration() * mediaProgress.getBufferPercentFloat()));
                seekBar.setProgress((int) mediaProgress.getPosition());
            }
        } catch (Exception err) {
            err.printStackTrace();
            Log.e(TAG, "onProgressUpdated: erro" + err.toString());
        }

        return true;
    }

    /**
     * Replays the manager's current state into the three callbacks in item, state, progress order.
     * The item change sets shouldSetDuration, so the progress call that follows can set the seek
     * bar maximum.
     */
    private void updateCurrentPlaybackInformation() {
        try {
            Log.e(TAG, "updateCurrentPlaybackInformation: ");
            PlaylistItemChange<MediaItem> change = playlistManager.getCurrentItemChange();
            if (change != null) {
                onPlaylistItemChanged(change.getCurrentItem(), change.getHasNext(), change.getHasPrevious());
                currentUrl = change.getCurrentItem().getMediaUrl();
                currentPlaying.setText("Playing: " + change.getCurrentItem().getTitle());
            }

            PlaybackState state = playlistManager.getCurrentPlaybackState();
            // STOPPED is not replayed because onPlaybackStateChanged would then finish the screen
            // as it opens.
            if (state != PlaybackState.STOPPED) {
                onPlaybackStateChanged(state);
            }

            MediaProgress progress = playlistManager.getCurrentProgress();
            if (progress != null) {
                onProgressUpdated(progress);
            }
        } catch (Exception err) {
            // Any failure, for example a manager with no current item, is logged and the rest of
            // the replay is skipped.
            err.printStackTrace();
            Log.e(TAG, "updateCurrentPlaybackInformation: " + err.toString());
        }
    }

    private void retrieveExtras(int position) {
        try {
            //Stores the selected position
            selectedIndex = position;
        } catch (Exception err) {
            err.printStackTrace();
            Log.e(TAG, "retrieveExtras: exception: " + err.toString());
        }
    }

    /**
     * Called on every row tap: rebinds the control listeners, then starts playback at the tapped
     * index.
     */
    private void init() {
        setupListeners();

        glide = Glide.with(getApplicationContext());

        //Starts the playlist manager for playback
        startPlayback(setupPlaylistManager());
    }


    private void startPlayback(boolean newPlaylist) {
        // Playback starts when the playlist is new or the manager sits on another index; otherwise
        // the call does nothing.
        if (newPlaylist || playlistManager.getCurrentPosition() != selectedIndex) {
            playlistManager.setCurrentPosition(selectedIndex);
            playlistManager.play(0, false);
        }
    }

    private boolean setupPlaylistManager() {
        Log.e(TAG, "setupPlaylistManager: yes its running;");
        //A manager holding a different playlist id needs a fresh start
        playlistManager = App.Companion.getInstance().getPlaylistManager();

        if (playlistManager.getId() != PLAYLIST_ID) {
            return true;
        }

        return false;
    }


    /**
     * Only hides buttons; showing them again is left to loadCompleted. The size check uses the
     * unfiltered arrayList.
     */
    private void hidingButtons() {
        if (arrayList.size() == 1) {
            previousButton.setVisibility(View.GONE);
            nextButton.setVisibility(View.GONE);
        }

        if (!playlistManager.isNextAvailable()) {
            nextButton.setVisibility(View.GONE);
        }


        if (!playlistManager.isPreviousAvailable()) {
            previousButton.setVisibility(View.GONE);
        }

        Log.e(TAG, "hidingButtons: N" + playlistManager.isNextAvailable());
        Log.e(TAG, "hidingButtons: P" + playlistManager.isPreviousAvailable());
    }

    private void retrieveViews() {
        loadingBar = findViewById(R.id.audio_player_loading);

        currentPositionView = findViewById(R.id.audio_player_position);
        durationView = findViewById(R.id.audio_player_duration);
        seekBar = findViewById(R.id.audio_player_seek);

        previousButton = findViewById(R.id.audio_player_previous);
        playPauseButton = findViewById(R.id.audio_player_play_pause);
        nextButton = findViewById(R.id.audio_player_next);
    }

    private void setupListeners() {
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Holds the drag target between touches; it is -1 outside a drag.
            private int seekPosition = -1;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Updates made in code, such as those from onProgressUpdated, are ignored so they
                // are not taken as a seek target.
                if (!fromUser)
                    return;

                this.seekPosition = progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                userInteracting = true;
                // Seeded with the current progress, so a touch without movement seeks to where the
                // thumb already is.
                this.seekPosition = seekBar.getProgress();
                playlistManager.invokeSeekStarted();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                userInteracting = false;
                playlistManager.invokeSeekEnded(this.seekPosition);
                this.seekPosition = -1;
            }
        });

        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playlistManager.invokePrevious();
                // Moves selectedIndex with the step just requested, so startPlayback compares
                // against the neighbouring item.
                selectedIndex--;
            }
        });

        playPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playlistManager.invokePausePlay();
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playlistManager.invokeNext();
                selectedIndex++;
            }
        });
    }

    /**
     * Counts down time milliseconds with a tick each second and only logs; for 5000 it logs a few
     * ticks about a second apart and then onFinish.
     */
    public void runCountDownTimer(int time) {

        new CountDownTimer(time, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                Log.e(TAG, "onTick: CountDowntimer calling");
            }

            @Override
            public void onFinish() {
                Log.e(TAG, "onFinish:CountDownTimer finished");
            }
        }.start();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Pairs with the registrations made in onResume and on a row tap.
        playlistManager.unRegisterPlaylistListener(this);
        playlistManager.unRegisterProgressListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The manager is fetched again on each resume before registering. The current state is
        // then replayed, so the panel catches up with changes made while the screen was away.
        playlistManager = App.Companion.getApplication().getPlaylistManager();
        playlistManager.registerPlaylistListener(this);
        playlistManager.registerProgressListener(this);

        updateCurrentPlaybackInformation();
    }


    /**
     * Sorts arr in place by file name, ignoring case, then refreshes the current adapter, which
     * must already exist. The adapter shows the new order only if it holds arr.
     */
    public void sorting(ArrayList<ShabadClass> arr) {

        Collections.sort(arr, new Comparator<ShabadClass>() {
            public int compare(ShabadClass first, ShabadClass second) {
                return first.getFileName().compareToIgnoreCase(second.getFileName());
            }
        });

        adapter.notifyDataSetChanged();
    }

    /**
     * Only waits a random time in the background; onPostExecute adds nothing to the default.
     */
    class randomLoad extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            Random r = new Random();
            // nextInt(45) gives 0 to 44, so sleepMillis is 5 to 49; the loop then waits 15 to 1225
            // ms in total (49·50/2 for 49).
            int sleepMillis = r.nextInt(45) + 5;
            Log.e(TAG, "doInBackground: wawww" + sleepMillis);
            // Sleeps sleepMillis, sleepMillis-1, ... 1 ms in turn; for 5 that is 15 ms in total.
            while (sleepMillis != 0) {
                try {
                    Thread.sleep(sleepMillis);
                } catch (InterruptedException err) {

                }
                sleepMillis--;
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
        }
    }


    @Override
    public void onBackPressed() {
        // Back offers the minimize/stop choice only while playing; in any other state it closes
        // the screen directly.
        if (playlistManager.getCurrentPlaybackState() == PlaybackState.PLAYING)
            backPress();
        else
            super.onBackPressed();
    }

    /**
     * Minimize only closes the screen and leaves playback with the manager; Stop stops playback
     * first and then closes.
     */
    private void backPress() {
        final CustomDialog customDialog = new CustomDialog.Builder(this, "Minimize/Stop", "").build();
        final View v = getLayoutInflater().inflate(R.layout.back_popup, null);

        play_text = v.findViewById(R.id.play_text);
        play_text_ = v.findViewById(R.id.play_text_);

        minimize = v.findViewById(R.id.minimize);
        stop = v.findViewById(R.id.stop);

        minimize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                customDialog.dismiss();
                finish();
            }
        });
        stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playlistManager.invokeStop();
                customDialog.dismiss();
                finish();
            }
        });
        customDialog.setCustomView(v);
        customDialog.show();
    }

    //ADAPTER
    class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.MyViewHolder> implements View.OnClickListener {

        ArrayList<ShabadClass> listOfShs;
        private LayoutInflater inflater;


        public RecyclerAdapter(ArrayList<ShabadClass> listOfShs) {

            this.listOfShs = listOfShs;
            // Inflates through the application context rather than the activity.
            inflater = LayoutInflater.from(getApplicationContext());
        }


        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            Log.e(TAG, "onCreateViewHolder: ");

            View itemView = inflater.inflate(R.layout.item_list_layout, parent, false);
            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            Log.e(TAG, "onBindViewHolder: postion: " + position);

            final ShabadClass currentObject = listOfShs.get(position);

            // Display name: first letter capitalised, spaces trimmed, %20 turned into spaces, and
            // one fixed title rewritten; the stored file name is not changed.
            String name = (StringUtils.capitalize
                    (listOfShs.get(position).getFileName()).trim()
                    .replace("%20", " ").replace("Mata Ki Aasis", "Poota Mata Ki Aasis"));

            holder.name.setText(name);

            // Numbering is 1-based: position 2 shows "3) ".
            holder.index.setText((position + 1) + ") ");

            // Rows alternate the even and odd colours by position, with 0 counted as even.
            if ((position % 2) == 0) {
                holder.layout.setBackgroundColor(getResources().getColor(R.color.even));
            } else {
                holder.layout.setBackgroundColor(getResources().getColor(R.color.odd));
            }
        }


        @Override
        public int getItemCount() {
            return listOfShs.size();
        }


        @Override
        public void onClick(View v) {

        }


        /**
         * Only the row layout gets this click listener, so the switch below only ever sees
         * R.id.layout.
         */
        class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            TextView name, index;
            String typeName;
            ImageView icon;
            LinearLayout layout;

            public MyViewHolder(View itemView) {
                super(itemView);

                layout = itemView.findViewById(R.id.layout);
                name = itemView.findViewById(R.id.name);
                index = itemView.findViewById(R.id.index);
                icon = itemView.findViewById(R.id.icon);

                layout.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // Two connectivity checks must both pass; either one shows the same toast when it
                // fails.
                if (new AppConstants().checkConnection(getApplicationContext())) {
                    switch (v.getId()) {
                        case R.id.layout: {

                            if (new Utils().checkConnection(getApplicationContext())) {
                                layoutTImeProgress.setVisibility(View.VISIBLE);
                                audio_player_controls_container.setVisibility(View.VISIBLE);
                                loadingBar.setVisibility(View.VISIBLE);
                                playLa.setVisibility(View.VISIBLE);
                                layoutTImeProgress.setVisibility(View.VISIBLE);

                                ArrayList<Samples.Sample> playlistSamples = new ArrayList<>();
                                Samples.Sample currentSample;

                                String name = "";

                                // The playlist is built from the adapter's own list, so with a
                                // search active it holds only the filtered rows and row positions
                                // match playlist indexes.
                                for (int i = 0; i < listOfShs.size(); i++) {
                                    name += listOfShs.get(i).getFileName() + "&&&&";

                                    //(index, description, title, url, artwork url)
                                    currentSample = new Samples.Sample(i,
                                            "",
                                            listOfShs.get(i).getFileName(),
                                            listOfShs.get(i).getFileUrl(),
                                            "");
                                    playlistSamples.add(currentSample);

                                }

                                // Order matters: reset, replace Samples.audio, store the index,
                                // then init, so the new list is in place before startPlayback
                                // plays selectedIndex.
                                playlistManager = App.Companion.getInstance().getPlaylistManager();
                                playlistManager.reset();
                                Samples.audio = playlistSamples;
                                // getPosition gives the tapped row's position in this adapter.
                                retrieveExtras(getPosition());
                                Listing.this.init();
                                whichSongListening = playlistManager.getCurrentItem().getTitle();

                                // Listeners are registered here as well as in onResume, and the
                                // state is then replayed so the panel shows the new item.
                                playlistManager.registerPlaylistListener(Listing.this);
                                playlistManager.registerProgressListener(Listing.this);

                                updateCurrentPlaybackInformation();
                            } else {
                                new Utils().centralToast(getApplicationContext(), "Please connect to the internet.");
                            }
                            break;
                        }
                    }
                } else {
                    new AppConstants().centralToast(getApplicationContext(), "Please connect to the internet.");
                }
            }
        }
    }

}
