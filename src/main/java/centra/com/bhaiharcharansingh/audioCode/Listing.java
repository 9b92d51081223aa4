/*
 * Lists audio entries from a local store, filters them with a search box, and drives a shared
 * playlist manager for playback and its on-screen controls. Until a preference flag is set, it
 * reads one snapshot from a Firebase Realtime Database node and copies its entries into the local
 * store on a background AsyncTask, which then sets the flag. Tapping a row rebuilds the global
 * Samples.audio list from the adapter's current list, resets the manager and plays from the tapped
 * index. Playback, state and progress callbacks then update the title, buttons and seek bar.
 * Listeners are registered in onResume and after a row tap, and removed in onPause.
 */
package centra.com.bhaiharcharansingh.audioCode;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import centra.com.bhaiharcharansingh.R;
import centra.com.bhaiharcharansingh.live_kirtan.App;
import centra.com.bhaiharcharansingh.live_kirtan.audio.AppConstants;
import centra.com.bhaiharcharansingh.live_kirtan.audio.AudioPlayerActivity;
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
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

/**
 * Implements both listener interfaces so the shared PlaylistManager can push item changes, state
 * changes and position updates into this fragment. Each callback returns true.
 */
public class Listing extends Fragment implements PlaylistListener<MediaItem>, ProgressListener {
    private static final String TAG = "Listing";
    View rootView;
    /**
     * Text passed to the share action by the fab. It holds a message with the current title when
     * the fab sees PLAYING, and the bare title after a row tap.
     */
    String whichSongListening="";
    private PlaylistManager playlistManager;
    Typeface regularTypeface;
    public static final int PLAYLIST_ID = 4;
    AppDatabase myDataBase;
    LinearLayout playLa;
    LinearLayout audio_player_controls_container;
    /**
     * The position within the sample to start playback
     */
    private int selectedIndex = 0;
    String searchText = "";
    private RequestManager glide;
    private ProgressBar loadingBar;
    private TextView currentPlaying;


    private TextView currentPositionView;
    private TextView durationView;
    private SeekBar seekBar;
    private ImageButton volumeUp;
    private ImageButton volumeDown;
    private ImageButton previousButton;
    private ImageButton playPauseButton;
    private ImageButton nextButton;
    /**
     * True while the user drags the seek bar. During that time onProgressUpdated leaves the bar
     * alone, so the thumb is not pulled away from the finger.
     */
    private boolean userInteracting;
    /**
     * Set on each item change and cleared by the first progress update that reports a positive
     * duration, so the seek bar maximum is set once per item and not on every tick.
     */
    private boolean shouldSetDuration;
    private RecyclerView recyclerView;
    EditText searchEditText;
    /**
     * Reused buffer of search matches. It is cleared and refilled on each keystroke and shown
     * through a new adapter.
     */
    ArrayList<DisplayHelper> filteredList;
    /**
     * Full list read from the local store for the current AppConstants.TYPE. The search filters
     * it, and hidingButtons checks its size.
     */
    ArrayList<DisplayHelper> arrayList;
    RecyclerAdapter adapter;
    private LinearLayoutManager mLinearLayoutManager;
    AudioManager mgr = null;

    LinearLayout layoutTImeProgress;
    LinearLayout layerSound;

    FirebaseDatabase firebaseDatabase;
    DatabaseReference mDatabase;
    SharedPreferences.Editor editor;
    SharedPreferences sharedPreferences;

    ProgressDialog dialog;

    String currentUrl="";
    ArrayList<VideoClass> videoList;

    TextView play_text;
    TextView play_text_;
    /**
     * Entries parsed from the Firebase snapshot, held here until InsertionTask writes them to the
     * local store.
     */
    ArrayList<DisplayHelper> radioList;
    String artistName;
boolean sendByNotication=false;
    @Override
    public View onCreateView(LayoutInflater theInflater, ViewGroup theContainer, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View v = theInflater.inflate(R.layout.activity_listing_, theContainer, false);
        // Must be set before retrieveViews and fabbing, which both look up views through rootView.
        rootView=v;





        filteredList = new ArrayList<>();

        // The editor is kept for InsertionTask.onPostExecute, which records there that the
        // first-run import is done.
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        editor = sharedPreferences.edit();
         regularTypeface = Typeface.createFromAsset(getActivity().getAssets(),"regular.ttf");

        recyclerView = v.findViewById(R.id.recyclerView);
        searchEditText = v.findViewById(R.id.searchEditText);
        audio_player_controls_container = v.findViewById(R.id.panel_layout);
        playLa = v.findViewById(R.id.playLa);
        layoutTImeProgress = v.findViewById(R.id.layoutTImeProgress);
        currentPlaying = v.findViewById(R.id.currentPlaying);
        layerSound = v.findViewById(R.id.layerSound);

        // Control views must be looked up before any playback callback arrives, because those
        // callbacks touch loadingBar, seekBar and the buttons.
        retrieveViews();

        arrayList=new ArrayList<>();


        // Audio.db, versioned by AppConstants.DB_VERSION, holds both the entry list and each
        // entry's like state.
        myDataBase = new AppDatabase(getActivity(), "Audio.db", null, AppConstants.DB_VERSION);
        myDataBase.getWritableDatabase();
        // The import runs only while the flag is false. It is set only after InsertionTask
        // finishes, so a cancelled Firebase read leaves it false and the import is tried again the
        // next time the view is created.
        if (!sharedPreferences.getBoolean("inserted all wala snapshot", false)) {
            printData();
        }


         // The special value LIKED loads only liked entries. Any other TYPE is passed as the
         // category to getShabads.
         if(AppConstants.TYPE.equals("LIKED")){
            arrayList = myDataBase.getLikedShabads();
        }
         else {
                arrayList = myDataBase.getShabads(AppConstants.TYPE);

        }

         for(int k=0;k<arrayList.size();k++){
             Log.e(TAG, "onCreateView: url is : "+arrayList.get(k).getLink() );
         }



        // One layout manager is kept and handed to each new adapter the search creates.
        mLinearLayoutManager = new LinearLayoutManager(getActivity());

        adapter = new RecyclerAdapter(arrayList);
        // The list starts fully transparent and alphaBy(1) fades it to full opacity.
        recyclerView.setAlpha(0.f);
        recyclerView.setAdapter(adapter);
        recyclerView.animate().alphaBy(1.f);
        recyclerView.setLayoutManager(mLinearLayoutManager);


        fabbing();



        // The same filter runs in both beforeTextChanged and onTextChanged. Each run rebuilds
        // filteredList from arrayList and swaps in a fresh adapter while the box holds text; once
        // the box is cleared, onTextChanged puts the whole list back.
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (searchEditText.getText().toString().length() > 0) {

                    searchText = searchEditText.getText().toString();

                    filteredList.clear();


                    for (int i = 0; i < arrayList.size(); i++) {


                        // A case-insensitive substring test: the name is lowercased and trimmed,
                        // the query only lowercased. Example: the query "Ka" matches "Katha 1",
                        // but "ka " with a trailing space does not match a name "aka", because
                        // only the name's spaces are trimmed.
                        if (arrayList.get(i).getName().toLowerCase().trim().contains(searchText.toLowerCase())) {
                            filteredList.add(arrayList.get(i));
                        }

                    }

                    // Row taps build the playlist from the adapter's list, so after filtering, the
                    // tapped position and the queued tracks come from the matches only.
                    adapter = new RecyclerAdapter(filteredList);
                    recyclerView.setAdapter(adapter);
                    recyclerView.setLayoutManager(mLinearLayoutManager);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (searchEditText.getText().toString().length() > 0) {

                    searchText = searchEditText.getText().toString();

                    filteredList.clear();


                    for (int i = 0; i < arrayList.size(); i++) {


                        if (arrayList.get(i).getName().toLowerCase().trim().contains(searchText.toLowerCase())) {
                            filteredList.add(arrayList.get(i));
                        }

                    }

                    adapter = new RecyclerAdapter(filteredList);
                    recyclerView.setAdapter(adapter);
                    recyclerView.setLayoutManager(mLinearLayoutManager);
                } else {
                    // With an empty box the full list is shown again. The layout manager set
                    // earlier stays in place.
                    adapter = new RecyclerAdapter(arrayList);
                    recyclerView.setAdapter(adapter);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });



        // Shows the player panel again when the manager already has a current item from an earlier
        // visit. If no current item can be read, the exception is caught and the panel keeps its
        // layout visibility.
        try {
            playlistManager = App.Companion.getInstance().getPlaylistManager();
            PlaybackState playbackState = playlistManager.getCurrentPlaybackState();
            MediaItem mediaItem = playlistManager.getCurrentItem();



            Log.e(TAG, "onCreate: mediaItem: " + mediaItem.getTitle());
            audio_player_controls_container.setVisibility(View.VISIBLE);
            currentPlaying.setText("Playing: " + mediaItem.getTitle());

        }
        catch (Exception e){
            e.printStackTrace();
        }
        return v;

    }

    String imageOfArtist, urlOfShabad, shabadTitle;




    /**
     * Sets up the share button. A tap reads the shared manager, and only when it reports PLAYING
     * is the current title put into whichSongListening. Otherwise the text from an earlier tap or
     * row selection is shared unchanged, and any failure reading the manager is ignored so the
     * share still runs.
     */
    private void fabbing() {
        ImageView fab = rootView.findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    playlistManager = App.Companion.getInstance().getPlaylistManager();
                    PlaybackState playbackState = playlistManager.getCurrentPlaybackState();

                    if(playbackState==PlaybackState.PLAYING){
                        MediaItem mediaItem = playlistManager.getCurrentItem();
                        Log.e(TAG, "onCreate: mediaItem: " + mediaItem.getTitle());
                        audio_player_controls_container.setVisibility(View.VISIBLE);

                        whichSongListening="Hey! I am listening Maskeen Ji's very awesome Katha: \n\n☆"+mediaItem.getTitle()+"☆\n\n";
                    }
                }
                catch (Exception e){
                }
                new AppConstants().shareAppwithSong(getActivity(),whichSongListening);
            }
        });
    }







    /**
     * Called by the manager when the current item changes, and directly by
     * updateCurrentPlaybackInformation. It shows the title, enables next and previous as the
     * manager reports, then hides the unavailable ones.
     */
    @Override
    public boolean onPlaylistItemChanged(MediaItem mediaItem, boolean hasNext, boolean hasPrevious) {




        shouldSetDuration = true;   //Makes sure we set the duration

        currentPlaying.setText("Playing: " + mediaItem.getTitle());

        nextButton.setEnabled(hasNext);
        previousButton.setEnabled(hasPrevious);

        hidingButtons();


        return true;
    }

    /**
     * Loading-type states show the spinner and hide the buttons. PLAYING and PAUSED restore the
     * buttons with the matching image, and STOPPED finishes the host activity. Any state not
     * listed leaves the UI unchanged.
     */
    @Override
    public boolean onPlaybackStateChanged(PlaybackState playbackState) {


        switch (playbackState) {
            case STOPPED:
                //Closes the player when the playlist is stopped
                getActivity().finish();
                break;
            case RETRIEVING:
            case PREPARING:
            case SEEKING: {
                restartLoading();
                break;
            }
            case PLAYING: {
                doneLoading(true);
                break;
            }
            case PAUSED:
                doneLoading(false);
                break;
        }

        return true;
    }

    /**
     * Updates the UI for the end of a loading state
     *
     * @param isPlaying True if we are now playing
     */
    private void doneLoading(boolean isPlaying) {
        // Order matters: loadCompleted makes all three buttons visible, so hidingButtons has to
        // run last to hide previous and next again where the manager has no such item.
        loadCompleted();
        updatePlayPauseImage(isPlaying);
        hidingButtons();
    }

    /**
     * Updates the play/pause button image to match the playback state.
     *
     * @param isPlaying True if the audio is currently playing
     */
    private void updatePlayPauseImage(boolean isPlaying) {
        // While playing, the button shows the pause drawable; in any other case it shows nexts.
        int nextImage = isPlaying ? R.drawable.pause : R.drawable.nexts;

        playPauseButton.setImageResource(nextImage);
    }

    /**
     * Updates the loading state to the state of a completed load.
     */
    public void loadCompleted() {
        // Exceptions are printed and ignored, so a control view that cannot be updated does not
        // end the callback.
        try {
            playPauseButton.setVisibility(View.VISIBLE);
            previousButton.setVisibility(View.VISIBLE);
            nextButton.setVisibility(View.VISIBLE);
            loadingBar.setVisibility(View.GONE);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Updates the loading state to the state of an active load.
     */
    public void restartLoading() {
        try {
            playPauseButton.setVisibility(View.INVISIBLE);
            previousButton.setVisibility(View.INVISIBLE);
            nextButton.setVisibility(View.INVISIBLE);
            loadingBar.setVisibility(View.VISIBLE);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Sets the maximum of the seek bar to the duration.
     *
     * @param duration The duration of the current playing audio
     */
    private void setDuration(long duration) {
        try {
            // SeekBar takes an int, so the duration is cast. Positions set in onProgressUpdated
            // use the same cast, so maximum and progress stay on one scale.
            seekBar.setMax((int) duration);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * On each tick, the seek bar maximum is set once per item. Then, unless the user is dragging,
     * the secondary progress is set to the buffered share of the duration and the main progress to
     * the position. Example: a duration of 200000 and a buffer fraction of 0.5 give a secondary
     * progress of 100000.
     */
    @Override
    public boolean onProgressUpdated(MediaProgress mediaProgress) {
        try {
            if (shouldSetDuration && mediaProgress.getDuration() > 0) {
                shouldSetDuration = false;
                setDuration(mediaProgress.getDuration());
            }

            if (!userInteracting) {
                seekBar.setSecondaryProgress((int) (mediaProgress.getDuration() * mediaProgress.getBufferPercentFloat()));
                seekBar.setProgress((int) mediaProgress.getPosition());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Replays the manager's current state through this fragment's own callbacks so the UI matches
     * playback after a resume or a new selection: item first, then state, then progress. STOPPED
     * is not replayed, because onPlaybackStateChanged would finish the activity.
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

            PlaybackState playbackState = playlistManager.getCurrentPlaybackState();
            if (playbackState != PlaybackState.STOPPED) {
                onPlaybackStateChanged(playbackState);
            }

            MediaProgress progress = playlistManager.getCurrentProgress();
            if (progress != null) {
                onProgressUpdated(progress);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Records the tapped row as the index startPlayback plays from.
     */
    private void retrieveExtras(int pos) {
        try {

            selectedIndex = pos;

        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "retrieveExtras: exception: " + e.toString());
        }
    }

    /**
     * Sets up the control listeners and starts playback of the selected item.
     */
    private void init() {


        // setOnClickListener and setOnSeekBarChangeListener replace any earlier listener, so
        // running this on every row tap does not stack handlers.
        setupListeners();

        //Loads the glide instance for image loading efficiency
        glide = Glide.with(getActivity());

        //Sets up the playlist and starts the playback
        startPlayback(setupPlaylistManager());


    }

    boolean isAllSelected = true;

    /**
     * The playlist is already filled before playback starts, so this always reports success.
     *
     * @return True if the PlaylistManager was setup
     */
    private boolean setupPlaylistManager() {
        return true;
    }

    /**
     * Starts up the playback and handles updating the
     * UI based on the current playback state
     *
     * @param forceStart True if the playback should be started from the beginning
     */
    private void startPlayback(boolean forceStart) {


        // init always passes true, so a row tap always moves the manager to selectedIndex and
        // starts at seek position 0. The position comparison matters only when the flag is false.
        if (forceStart || playlistManager.getCurrentPosition() != selectedIndex) {
            playlistManager.setCurrentPosition(selectedIndex);
            playlistManager.play(0, false);
        }


    }

    /**
     * Only hides, never shows. Next and previous become GONE for a one-item list or when the
     * manager reports no next or previous item, and making them visible again is left to
     * loadCompleted.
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

    /**
     * Retrieves the view widgets for showing the playback information and
     * handling interaction with the playback
     */
    private void retrieveViews() {

        // Each field set here is used later by the playback callbacks and setupListeners.
        loadingBar = rootView.findViewById(R.id.audio_player_loading);
        currentPositionView = rootView.findViewById(R.id.audio_player_position);
        durationView = rootView.findViewById(R.id.audio_player_duration);
        seekBar = rootView.findViewById(R.id.audio_player_seek);
        previousButton = rootView.findViewById(R.id.audio_player_previous);
        playPauseButton =  rootView.findViewById(R.id.audio_player_play_pause);
        nextButton = rootView.findViewById(R.id.audio_player_next);

    }

    /**
     * Setup the OnClick, drag, and other change listeners to properly handle
     * interactions with the items being controlled
     */
    private void setupListeners() {
        // Dragging is buffered: the target is tracked locally and sent to the manager only on
        // release. seekPosition starts at the current progress, so a touch without movement seeks
        // to where the thumb already is; -1 means no drag is in progress.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            private int seekPosition = -1;

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!fromUser) { //We're only interested in user-driven changes
                    return;
                }

                seekPosition = progress;
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
                userInteracting = true;
                seekPosition = seekBar.getProgress();
                playlistManager.invokeSeekStarted();
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
                userInteracting = false;
                playlistManager.invokeSeekEnded(seekPosition);
                seekPosition = -1; //Resets the position
            }
        });
        // Previous and next ask the manager to step, and move selectedIndex one place in the same
        // direction so it follows the track the user moved to.
        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                playlistManager.invokePrevious();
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

    @Override
    public void onPause() {
        super.onPause();
        //Clears the listeners so we don't get leaked.
        playlistManager.unRegisterPlaylistListener(this);
        playlistManager.unRegisterProgressListener(this);
    }

    @Override
    public void onResume() {

        super.onResume();


        //Registers for playback events and brings the UI up to date each time the fragment resumes.

        playlistManager = App.Companion.getInstance().getPlaylistManager();

        playlistManager.registerPlaylistListener(this);
        playlistManager.registerProgressListener(this);
        // Registration happens before the replay so that no event arriving in between is missed.
        updateCurrentPlaybackInformation();
    }




    /**
     * Adapter over whichever list it is given, full or filtered. Row taps build the playlist from
     * this same list, so the play order matches what is on screen.
     */
    class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.MyViewHolder> implements View.OnClickListener {
        private LayoutInflater inflater;
        ArrayList<DisplayHelper> listOfShs;

        public RecyclerAdapter(ArrayList<DisplayHelper> list) {

            listOfShs = list;
            inflater = LayoutInflater.from(getActivity());





        }

        @Override
        public RecyclerAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            Log.e(TAG, "onCreateViewHolder: ");
            View view = inflater.inflate(R.layout.item_list_layout_, parent, false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerAdapter.MyViewHolder holder, final int position) {
            Log.e(TAG, "onBindViewHolder: postion: " + position);
            // The name is capitalised for display only, using StringUtils.capitalize to upper-case
            // the first letter; the stored name is left unchanged.
            DisplayHelper current = listOfShs.get(position);
            String name = listOfShs.get(position).getName();
            name = StringUtils.capitalize(name);
            holder.name.setText(name);



            // The star is tinted with the bookmarked colour using MULTIPLY. A "liked" entry shows
            // the unstar drawable and any other value shows the bookmark icon. isLiked must not be
            // null here, because equals is called on it.
            holder.star.setColorFilter(ContextCompat.getColor(getActivity(), R.color.bookmarked), android.graphics.PorterDuff.Mode.MULTIPLY);
            if (current.getIsLiked().equals("liked")) {
                holder.star.setImageResource(R.drawable.unstar);
            } else {
                holder.star.setImageResource(R.drawable.bookmark_ico);
            }


            // Rows alternate by adapter position: positions 0, 2 and 4 get the even colour, and 1,
            // 3 and 5 the odd one.
            if (position % 2 == 0) {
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
        public void onClick(View view) {


        }

        /**
         * One row. Both the row body and its star send clicks to onClick, which branches on the
         * clicked view's id.
         */
        class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            TextView name;
            ImageView icon, star;
            LinearLayout layout;

            String typeName;

            public MyViewHolder(View itemView) {
                super(itemView);

                layout = itemView.findViewById(R.id.layout);
                name = itemView.findViewById(R.id.name);
                icon = itemView.findViewById(R.id.icon);
                star = itemView.findViewById(R.id.star);

                star.setOnClickListener(this);


                layout.setOnClickListener(this);
            }


            @Override
            public void onClick(View view) {


                // Both actions, including the star toggle that writes only to the local store, run
                // only when checkConnection passes. Otherwise a toast is shown.
                if (new AppConstants().checkConnection(getActivity())) {

                    switch (view.getId()) {


                        case R.id.layout:

                            if (new AppConstants().checkConnection(getActivity())) {

                                layoutTImeProgress.setVisibility(View.VISIBLE);
                                audio_player_controls_container.setVisibility(View.VISIBLE);
                                loadingBar.setVisibility(View.VISIBLE);
                                playLa.setVisibility(View.VISIBLE);
                                layoutTImeProgress.setVisibility(View.VISIBLE);


                                // The playlist holds every entry of this adapter's list, with ids
                                // 0 to n-1 matching adapter positions, so the tapped position is a
                                // valid index. Example: tapping the third of five filtered rows
                                // queues five items, and selectedIndex becomes 2.
                                ArrayList<Samples.Sample> theList = new ArrayList<>();
                                for (int j = 0; j < listOfShs.size(); j++) {

                                    DisplayHelper theShabad = listOfShs.get(j);

                                    theList.add(new Samples.Sample(j, "", theShabad.name, theShabad.getLink(), ""));

                                }

                                playlistManager = App.Companion.getInstance().getPlaylistManager();

                                // The manager is reset and Samples.audio replaced before init
                                // starts playback, which expects the playlist to be in place
                                // already (see setupPlaylistManager).
                                playlistManager.reset();
                                Samples.audio = theList;

                                Intent i = new Intent(getActivity(), AudioPlayerActivity.class);

                                layerSound.setVisibility(View.VISIBLE);

                                // The tapped position becomes selectedIndex, and init then plays
                                // from it.
                                retrieveExtras(getPosition());
                                init();



                             whichSongListening=   playlistManager.getCurrentItem().getTitle();

                                // Registered here as well so callbacks arrive at once, before the
                                // next onResume, and then the current state is replayed into the
                                // UI.
                                playlistManager.registerPlaylistListener(Listing.this);
                                playlistManager.registerProgressListener(Listing.this);
                                updateCurrentPlaybackInformation();

                            } else {
                                new AppConstants().centralToast(getActivity(), "Please connect to the internet.");
                            }
                            break;
                        case R.id.star:


                            // Toggles between "no" and "liked". The in-memory entry is changed
                            // first, then the stored row keyed by its link, then the row is
                            // redrawn. Any value other than "no" is treated as liked and set to
                            // "no".
                            if (listOfShs.get(getPosition()).isLiked.equals("no")) {
                                listOfShs.get(getPosition()).setIsLiked("liked");

                                myDataBase.updateShabadLikeDislike(listOfShs.get(getPosition()).getLink(), "liked");

                            } else {
                                listOfShs.get(getPosition()).setIsLiked("no");

                                myDataBase.updateShabadLikeDislike(listOfShs.get(getPosition()).getLink(), "no");

                            }
                            notifyItemChanged(getPosition());

                            break;


                    }
                } else {
                    new AppConstants().centralToast(getActivity(), "Please connect to the internet.");
                }
            }

        }
    }





    ProgressDialog progressDialog;

    /**
     * Starts the first-run import. It shows a non-cancellable dialog, reads the
     * MaskeenJi/audioKatha node once and passes the snapshot to readAudioKatha.
     */
    public void printData() {

        try {
            radioList=new ArrayList<>();
            firebaseDatabase = FirebaseDatabase.getInstance();
            mDatabase = firebaseDatabase.getReference().child("MaskeenJi").child("audioKatha");
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Making App ready...");
            // The dialog can't be cancelled by the user. It closes when the read ends.
            progressDialog.setCancelable(false);
            progressDialog.show();

            // Read once: the snapshot is imported a single time, and a later remote change does
            // not run the import again.
            mDatabase.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // readAudioKatha starts InsertionTask, which shows its own dialog, before this
                    // one is dismissed.
                    readAudioKatha(dataSnapshot);
                    progressDialog.dismiss();


                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    progressDialog.dismiss();
                    new AppConstants().centralToast(getActivity(), "Could not load the audios.");
                }
            });

        } catch (Exception f) {


        }
    }
    /**
     * Maps each child to a DisplayHelper through Firebase's bean mapping, collects them in
     * radioList, then starts the background insert. A child that fails to map, or maps to null,
     * ends the loop through the catch, and the insert is then not started.
     */
    private void readAudioKatha(DataSnapshot dataSnapshot) {

        try {
            radioList.clear();


            for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {

                DisplayHelper radio = postSnapshot.getValue(DisplayHelper.class);
                radioList.add(radio);
                Log.e(TAG, "onDataChange: saved to db:" + radio.getName() + " " + radio.getType());
            }

            new InsertionTask().execute();

        } catch (Exception e) {
            Log.e(TAG, "readAudioKatha: exception : " + e.toString());
        }
    }

    /**
     * Writes radioList into the local store off the main thread. Setting the preference flag and
     * closing its dialog happen in onPostExecute on the main thread.
     */
    private class InsertionTask extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            dialog = new ProgressDialog(getActivity());
            dialog.setMessage("Making App ready...\nPlease wait\n\nIt will take less than a minute.");
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {


            // Entries whose trimmed name has two or fewer characters are skipped; for example "ab"
            // is skipped and "abc" inserted. Each stored entry gets like state "no" and type
            // "all". A failing insert is logged, and the loop moves on to the next entry.
            for (int i = 0; i < radioList.size(); i++) {
                DisplayHelper radio = radioList.get(i);
                Log.e(TAG, "onDataChange: now radio no: " + i + " title: " + radio.getName() + "and link : " + radio.getLink() + " type: " + radio.getType());
                try {
                    if (radio.getName().trim().length() > 2) {
                        myDataBase.insertShabad(radio.getName(), radio.getLink(), "no", "all",radio.imageUrl);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, "onDataChange: exception by localdb:" + e.toString());

                }

            }

            myDataBase.close();


            return null;
        }


        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            // commit writes the flag synchronously, so later onCreateView calls skip the import.
            editor.putBoolean("inserted all wala snapshot", true).commit();

            dialog.dismiss();

        }
    }

}
