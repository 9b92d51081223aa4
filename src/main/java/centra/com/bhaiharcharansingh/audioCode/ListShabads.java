/*
 * Shows a searchable list of audio shabads read from a local database, either all entries of the
 * current type or only the liked ones. onCreate loads the full list into arrayList, copies it into
 * filteredList and binds an adapter. Every edit to the search box runs searching, which either
 * attaches a new adapter over the filtered entries or goes back to the full list. Tapping a row
 * turns the adapter's current list into a playlist in the static Samples.audio and opens the
 * player at that row. Tapping the star flips the row's liked flag both in memory and in the
 * database.
 */
package centra.com.bhaiharcharansingh.audioCode;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import centra.com.bhaiharcharansingh.R;
import centra.com.bhaiharcharansingh.activities_.MainHome;
import centra.com.bhaiharcharansingh.live_kirtan.App;
import centra.com.bhaiharcharansingh.live_kirtan.audio.AppConstants;
import centra.com.bhaiharcharansingh.live_kirtan.audio.AudioPlayerActivity;
import centra.com.bhaiharcharansingh.live_kirtan.manager.PlaylistManager;
import centra.com.bhaiharcharansingh.live_kirtan.playlist.Samples;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

/**
 * Screen that lists shabads and hands the chosen list to the audio player.
 */
public class ListShabads extends AppCompatActivity {

    private static final String TAG = "Listing";
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    Typeface regularTypeface;
    private RecyclerView recyclerView;
    private LinearLayoutManager mLinearLayoutManager;
    private Context context;
    RecyclerAdapter adapter;
    /**
     * Full list as loaded from the database; searching filters from it but never changes its
     * contents.
     */
    ArrayList<DisplayHelper> arrayList;
    EditText searchEditText;
    String searchText = "";
    AppDatabase myDataBase;
    LinearLayout layoutTImeProgress,  audio_player_controls_container, playLa;
    private PlaylistManager playlistManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Any exception during setup is only logged, so the screen can stay partly built.
        try {
            setContentView(R.layout.list_shabads);

            //  getting back button.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            context = this;
            String title = getIntent().getStringExtra("title");
            setTitle(title);
            // Assigned before anything is loaded; the field is declared further down, which Java
            // allows.
            filteredList = new ArrayList<>();

            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ListShabads.this);
            editor = sharedPreferences.edit();

            regularTypeface = Typeface.createFromAsset(getAssets(), "regular.ttf");

            recyclerView = findViewById(R.id.recyclerView);
            searchEditText = findViewById(R.id.searchEditText);
            audio_player_controls_container = findViewById(R.id.panel_layout);
            playLa = findViewById(R.id.playLa);
            layoutTImeProgress = findViewById(R.id.layoutTImeProgress);

            arrayList = new ArrayList<>();
            myDataBase = new AppDatabase(ListShabads.this, "Audio.db", null, AppConstants.DB_VERSION);

            //  for creating and opening database.
            myDataBase.getWritableDatabase();
            // The extra defaults to false, so a plain launch shows the shabads of
            // AppConstants.TYPE rather than the liked ones.
            boolean isLiked = getIntent().getBooleanExtra("isLiked", false);
            if (isLiked)
                arrayList = myDataBase.getLikedShabads();
            else
                arrayList = myDataBase.getShabads(AppConstants.TYPE);

            // filteredList is a separate ArrayList holding the same DisplayHelper objects, so
            // clearing it in searching leaves arrayList intact.
            filteredList.addAll(arrayList);
            // An empty result only shows a toast; the adapter is still attached with zero rows.
            if (arrayList.size() == 0) {
                AppConstants appConstants = new AppConstants();
                appConstants.centralToast(context, "Empty audio list.");
            }
            Log.e(TAG, "onCreateView: url is : " + isLiked);
            mLinearLayoutManager = new LinearLayoutManager(context);
            // The adapter keeps this exact list object, which the identity check in searching
            // relies on to tell that the full list is showing.
            adapter = new RecyclerAdapter(arrayList);
            // Starts fully transparent and animates alpha up by 1.0, so the list fades in to full
            // opacity.
            recyclerView.setAlpha(0.0f);
            recyclerView.setAdapter(adapter);
            recyclerView.animate().alphaBy(1.0f);
            recyclerView.setLayoutManager(mLinearLayoutManager);


            // All three callbacks run the same filter, so one keystroke filters more than once;
            // each run reads the box's text at that moment.
            searchEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                    searching();
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                    searching();
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    searching();
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "onCreate: error due to : " + e.toString());
        }
    }

    //  for filtering / while searching.
    ArrayList<DisplayHelper> filteredList;

    /**
     * Case-insensitive substring match that keeps database order; typing "Jap" becomes "jap" and
     * matches a name like "Japji Sahib".
     */
    private void searching() {
        String text = searchEditText.getText().toString().toLowerCase();
        if (text.length() > 0) {
            filteredList.clear();
            //  filtering list.
            for (int i = 0; i < arrayList.size(); i++) {
                if (arrayList.get(i).name.toLowerCase().contains(text)) {
                    filteredList.add(arrayList.get(i));
                }
            }

            // Each non-empty query attaches a fresh adapter, so row positions and the playlist
            // built on click refer to filteredList.
            adapter = new RecyclerAdapter(filteredList);
            recyclerView.setAdapter(adapter);
            recyclerView.setLayoutManager(mLinearLayoutManager);
        } else if (adapter != null && adapter.listOfShs != arrayList) {
            //  search cleared, show the full list again.
            adapter = new RecyclerAdapter(arrayList);
            recyclerView.setAdapter(adapter);
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar Up arrow takes the same path as the system back button.
        if (item.getItemId() == android.R.id.home) {
            back();
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * When opened with the "notified" extra, TYPE is reset to "short" and the home screen is
     * started before this screen closes; otherwise it just closes.
     */
    private void back() {
        boolean notified = getIntent().getBooleanExtra("notified", false);
        if (notified) {
            Intent intent = new Intent(this, MainHome.class);
            AppConstants.TYPE = "short";
            intent.putExtra("notified", true);
            startActivity(intent);
            finish();
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        back();
    }

    /**
     * Binds whatever list it is constructed with, either arrayList or filteredList, by reference.
     */
    class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.MyViewHolder> implements View.OnClickListener {

        /**
         * As an inner class of the adapter, each holder reads listOfShs from the adapter that
         * created it, so clicks act on the list being shown.
         */
        class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            TextView name;
            ImageView icon, star, playAudio;
            LinearLayout layout;

            public MyViewHolder(View itemView) {
                super(itemView);

                layout = itemView.findViewById(R.id.layout);
                name = itemView.findViewById(R.id.name);
                icon = itemView.findViewById(R.id.icon);
                star = itemView.findViewById(R.id.star);
                playAudio = itemView.findViewById(R.id.playAudio);

                //  for handling on clicks.
                star.setOnClickListener(this);
                layout.setOnClickListener(this);
                playAudio.setOnClickListener(this);
            }

            /**
             * Connectivity is checked first; while offline every tap, including the star, only
             * shows a toast.
             */
            @Override
            public void onClick(View view) {
                final AppConstants appConstants = new AppConstants();
                boolean isInternetAvailable = appConstants.checkConnection(context);
                if (isInternetAvailable) {
                    switch (view.getId()) {
                        case R.id.layout:
                        case R.id.playAudio: {
                            boolean isInternet = appConstants.checkConnection(context);
                            if (!isInternet) {
                                appConstants.centralToast(context, "Please connect to the internet.");
                            } else {

                                //  building the playlist and opening the player.

                                ArrayList<Samples.Sample> samples = new ArrayList<>();

                                // Every entry of the shown list becomes a sample whose id is its
                                // index, so playlist order matches row order.
                                for (int i = 0; i < listOfShs.size(); i++) {
                                    Samples.Sample sample = new Samples.Sample(
                                            i,
                                            "",
                                            listOfShs.get(i).getName(),
                                            listOfShs.get(i).link,
                                            "https://play-lh.googleusercontent.com/1gspmifdY7-IJcMCgYanjPPJHZiRbkazbSBVe01AZlHvD24l967Ai334qmL1VA54UQ=w240-h480-rw"
                                    );
                                    samples.add(sample);
                                }

                                // The player reads the playlist from this static field, so it must
                                // be set before the player activity starts.
                                Samples.audio = samples;
                                playlistManager = App.Companion.getInstance().getPlaylistManager();
                                // The app-wide playlist manager is reset before the new playlist
                                // is opened.
                                playlistManager.reset();

                                Intent playerIntent = new Intent(ListShabads.this, AudioPlayerActivity.class);

                                // The row's place in its last layout: unlike the adapter position
                                // it is never NO_POSITION (-1) while a change is pending.
                                playerIntent.putExtra("EXTRA_INDEX", getLayoutPosition());
                                // Title and URL are read at the same position as EXTRA_INDEX, so
                                // they describe the same entry the player starts on.
                                playerIntent.putExtra("TITLE_OF_SHABAD", listOfShs.get(getLayoutPosition()).getName());
                                playerIntent.putExtra("artistName", "Giani Sant Singh Ji Maskeen");
                                playerIntent.putExtra("urlOfArtistImage", "https://www.sikhnet.com/files/styles/hero-image/public/images/gurbani-playlist/NITNEM-sant-singh-maskeen.jpg?itok=8ekHsYc4");
                                playerIntent.putExtra("currentPlayingShabadTitle", listOfShs.get(getLayoutPosition()).getName());
                                playerIntent.putExtra("currentPlayingShabadUrl", listOfShs.get(getLayoutPosition()).getLink());
                                playerIntent.putExtra("URL", "");

                                startActivity(playerIntent);
                            }
                            break;
                        }
                        case R.id.star: {
                            Log.d(TAG, "onClick: tapping star");
                            // The flag is stored as the strings "liked" or "no"; any value other
                            // than "no" is treated as liked and switched back to "no".
                            if (listOfShs.get(getPosition()).isLiked.equals("no")) {
                                listOfShs.get(getPosition()).setIsLiked("liked");
                                // The database row is found by the shabad's link, not by its list
                                // position.
                                myDataBase.updateShabadLikeDislike(listOfShs.get(getPosition()).getLink(), "liked");
                            } else {
                                listOfShs.get(getPosition()).setIsLiked("no");
                                myDataBase.updateShabadLikeDislike(listOfShs.get(getPosition()).getLink(), "no");
                            }
                            // Calls notify on the adapter the activity last attached, which is the
                            // one holding this row. Because filtered entries share their objects
                            // with arrayList, the change also shows after the search is cleared.
                            adapter.notifyDataSetChanged();
                            break;
                        }
                    }
                } else {
                    appConstants.centralToast(context, "Please connect to the internet.");
                }
            }
        }


        private LayoutInflater inflater;
        ArrayList<DisplayHelper> listOfShs;

        public RecyclerAdapter(ArrayList<DisplayHelper> listOfShs) {
            this.listOfShs = listOfShs;
            inflater = LayoutInflater.from(ListShabads.this);
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            Log.e(TAG, "onCreateViewHolder: ");
            // Inflated with attachToRoot false so the parent's layout params apply; RecyclerView
            // attaches the view itself.
            View view = inflater.inflate(R.layout.item_list_layout_, viewGroup, false);

            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            Log.e(TAG, "onBindViewHolder: postion: " + position);

            DisplayHelper current = listOfShs.get(position);
            //  for getting name of shabad.
            String nameOfShabad = StringUtils.capitalize(listOfShs.get(position).getName());
            holder.name.setText(nameOfShabad);
            holder.name.setTypeface(regularTypeface);
            // MULTIPLY tints the star with the bookmarked colour, whichever drawable is set below.
            holder.star.setColorFilter(ContextCompat.getColor(ListShabads.this, R.color.bookmarked), PorterDuff.Mode.MULTIPLY);

            //  for deciding whether liked or not.
            if (current.getIsLiked().equals("liked"))
                holder.star.setImageResource(R.drawable.unstar);
            else
                holder.star.setImageResource(R.drawable.bookmark_ico);

            //  alternating background for odd and even rows.
            if (position % 2 == 0)
                holder.layout.setBackgroundColor(getResources().getColor(R.color.even));
            else
                holder.layout.setBackgroundColor(getResources().getColor(R.color.odd));
        }

        @Override
        public int getItemCount() {
            // Row count follows the bound list, so an empty search result shows no rows.
            return listOfShs.size();
        }

        @Override
        public void onClick(View view) {

        }
    }
}
