/*
 * Shows the videos stored in the local Audio.db database as a scrolling list, lets the user switch
 * between all videos and liked videos, and opens a tapped video in the YouTube app. onCreate loads
 * the rows from AppDatabase into videoArrayList. The inner adapter reads that field directly for
 * both the item count and each row's contents. Because of that, every filter change replaces the
 * list and installs a fresh adapter. Row taps go through the view holder, which first checks the
 * connection and then plays the video, toggles its like flag in the database or sends a share
 * intent. A video name and link left in the default preferences are put at the head of the list,
 * cleared from the preferences and played at once.
 */
package centra.com.bhaiharcharansingh;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import centra.com.bhaiharcharansingh.audioCode.AppDatabase;
import centra.com.bhaiharcharansingh.audioCode.VideoClass;
import centra.com.bhaiharcharansingh.live_kirtan.audio.AppConstants;

import com.google.android.youtube.player.YouTubeIntents;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

public class VideosActivity  extends AppCompatActivity {
    TextView listTextView;

    private LinearLayoutManager mLinearLayoutManager;
    private RecyclerView recyclerView;
    RecyclerAdapter adapter;
    Context context;
    AppDatabase myDataBase;
    /**
     * The adapter reads this field on every call, so assigning a new list here changes what the
     * next count and bind return.
     */
    ArrayList<VideoClass> videoArrayList;
    RadioGroup radioGroup;
    Typeface regularTypeface;

    String TAG ="VideosActivity";

    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_tube);
        context = this;
        videoArrayList = new ArrayList<>();
        myDataBase = new AppDatabase(this, "Audio.db", null, AppConstants.DB_VERSION);
        // Opens the database before the first query; the returned handle is not kept.
        myDataBase.getReadableDatabase();
        videoArrayList = myDataBase.getAllVideos();

        Log.e(TAG, "onCreate: size of videos: "+ videoArrayList.size());
        // Logs every loaded video's name and link, one entry per row.
        for (int i = 0; i < videoArrayList.size(); i++) {
            Log.e(TAG, "onCreateView: " + videoArrayList.get(i).getVideoName() + "\n" + videoArrayList.get(i).getVideoLink());
        }
        regularTypeface = Typeface.createFromAsset(getAssets(), "regular.ttf");
        recyclerView = findViewById(R.id.recyclerView);
        mLinearLayoutManager = new LinearLayoutManager(this);
        adapter = new RecyclerAdapter();
        // The list starts fully transparent, and alphaBy(1) fades it up to full opacity.
        recyclerView.setAlpha(0);
        recyclerView.setAdapter(adapter);
        recyclerView.animate().alphaBy(1);
        recyclerView.setLayoutManager(mLinearLayoutManager);

        listTextView = findViewById(R.id.listTextView);

        // A tap on the heading does nothing but raise the count inside actionClick.
        listTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionClick();
            }
        });


        radioGroup = findViewById(R.id.radioKb);
        // Each switch queries the database again, so the rows show the like flags as they are
        // stored at that moment, including toggles made earlier on this screen.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.allRadioButton) {
                    // The old list object is emptied before the field is pointed at the new query
                    // result. Anything added only in memory, such as the video taken from
                    // preferences, drops out of view.
                    videoArrayList.clear();
                    videoArrayList = myDataBase.getAllVideos();
                    Log.e(TAG, "onCheckedChanged: size of video: "+ videoArrayList.size());
                    adapter = new RecyclerAdapter();
                    adapter.notifyDataSetChanged();
                    recyclerView.setAdapter(adapter);


                } else if (checkedId == R.id.likedRadioButton) {
                    videoArrayList.clear();
                    videoArrayList = myDataBase.getLikedVideos();
                    // An empty liked list still gets an adapter, so the screen goes blank and the
                    // toast explains why.
                    if(videoArrayList.size() == 0)
                        new AppConstants().centralToast( context, "No Video set to Like (\u2b50)");
                    adapter = new RecyclerAdapter();
                    adapter.notifyDataSetChanged();
                    recyclerView.setAdapter(adapter);

                }
            }
        });

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        editor = sharedPreferences.edit();

        // A video handed over through preferences is shown first and played right away
        if(sharedPreferences.getString("videoName", null) != null){
            // The entry from preferences gets the flag "no". The " " default matters only when the
            // name key is set but the link key is missing.
            videoArrayList.add(0, new VideoClass(sharedPreferences.getString("videoName",  " "),  sharedPreferences.getString("videoLink", " "), "", "no"));
            // Both keys are cleared and committed synchronously, so the same video is not inserted
            // and played again the next time this screen is created.
            editor.putString("videoName", null);
            editor.putString("videoLink", null);
            editor.commit();
            if(new AppConstants().checkConnection(context))
            {
                // Opens the video id in the YouTube app in full screen (true), without closing the
                // player when the video ends (false).
                Intent intent = YouTubeIntents.createPlayVideoIntentWithOptions(context, videoArrayList.get(0).getVideoLink(), true, false);
                startActivity(intent);
            }else {
                new AppConstants().centralToast(context,"Please connect to the internet.");
            }
        }
    }


    /**
     * Counts taps on the list heading; the value is only logged.
     */
    int count = 0;
    private void actionClick() {
        Log.e(TAG, "actionClick: insideactionclick: " + count);
        count++;

    }

    /**
     * Has no list of its own and binds straight from the outer videoArrayList. It therefore has to
     * be replaced or notified whenever that field changes.
     */
    class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.MyViewHolder> implements View.OnClickListener {

        private LayoutInflater inflater;
        /**
         * Overwritten on each bind with the thumbnail address for that row.
         */
        String imgLink = "";

        public RecyclerAdapter() {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            Log.e(TAG, "onCreateViewHolder: ");
            View view = inflater.inflate(R.layout.video_item_layout, parent, false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            Log.e(TAG, "onBindViewHolder: postion: " + position);
            VideoClass vc = videoArrayList.get(position);
            // capitalize upper-cases only the first character, so "evening prayer" becomes
            // "Evening prayer" and the rest is left as stored.
            String name = StringUtils.capitalize(videoArrayList.get(position).getVideoName());
            holder.name.setText(name);
            // The stored link is used as a bare video id. For example, the id abc123 goes between
            // the vi segment and the hqdefault image name.
            imgLink = "https://img.youtube.com/vi/" + vc.getVideoLink() + "/hqdefault.jpg";
            Log.e(TAG, "onBindViewHolder: img link : " + imgLink);

            // The tint is applied on every bind whatever the state; only the drawable depends on
            // the flag.
            holder.star.setColorFilter(ContextCompat.getColor(context, R.color.bookmarked), PorterDuff.Mode.MULTIPLY);
            // Only the exact flag "liked" shows the unstar drawable. "no" or any other value shows
            // the bookmark icon.
            if (vc.getIsLIked().equals("liked")) {
                holder.star.setImageResource(R.drawable.unstar);
            } else
                holder.star.setImageResource(R.drawable.bookmark_ico);

            // Rows alternate colors by position: rows 0, 2 and 4 use the even color, and rows 1, 3
            // and 5 use the odd one.
            if (position % 2 == 0) {
                holder.layout.setBackgroundColor(getResources().getColor(R.color.even));
            } else {
                holder.layout.setBackgroundColor(getResources().getColor(R.color.odd));
            }
        }

        @Override
        public int getItemCount() {
            return videoArrayList.size();
        }


        @Override
        public void onClick(View v) {

        }

        /**
         * One listener serves the row body, the star and the share icon, and onClick tells them
         * apart by view id.
         */
        class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            String typeName;
            FrameLayout layout;
            TextView name;
            ImageView icon, star, shareVideo;


            public MyViewHolder(View view) {
                super(view);
                layout = view.findViewById(R.id.layout);
                name = view.findViewById(R.id.name);
                icon = view.findViewById(R.id.icon);
                star = view.findViewById(R.id.star);
                shareVideo = view.findViewById(R.id.shareVideo);
                star.setOnClickListener(this);
                layout.setOnClickListener(this);
                shareVideo.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // Every action is refused without a connection, even the like toggle, which
                // touches only the local database.
                if(new AppConstants().checkConnection(context))
                {
                    int id = v.getId();
                    if (id == R.id.layout) {
                        // Any exception in this block, not only one from a missing app, ends in
                        // the same toast.
                        try {
                            if(new AppConstants().checkConnection(context)){
                                Intent intent = YouTubeIntents.createPlayVideoIntentWithOptions(context, videoArrayList.get(getPosition()).getVideoLink(), true, false);
                                startActivity(intent);
                            }else{
                                new AppConstants().centralToast(context ,"Please connect to the internet.");
                            }
                        } catch(Exception e){
                            // YouTube is not installed.
                            Toast.makeText(context, "You Tube App Not Installed.", Toast.LENGTH_SHORT).show();
                        }

                    } else if (id == R.id.star) {
                        // Toggle rule: "no" becomes "liked" and any other value becomes "no". The
                        // change is made both in the in-memory row and through the database call
                        // keyed by the video's name.
                        if (videoArrayList.get(getPosition()).getIsLIked().equals("no")) {
                            videoArrayList.get(getPosition()).setIsLIked("liked");
                            VideoClass vc = new VideoClass();
                            vc.setVideoName(videoArrayList.get(getPosition()).getVideoName());
                            vc.setVideoLink(videoArrayList.get(getPosition()).getVideoLink());
                            vc.setIsLIked("liked");

                            myDataBase.updateVideoLikeDislike(vc.getVideoName(), "liked");
                        } else {
                            videoArrayList.get(getPosition()).setIsLIked("no");
                            VideoClass vc = new VideoClass();
                            vc.setVideoName(videoArrayList.get(getPosition()).getVideoName());
                            vc.setVideoLink(videoArrayList.get(getPosition()).getVideoLink());
                            vc.setIsLIked("no");

                            myDataBase.updateVideoLikeDislike(vc.getVideoName(), "no");


                        }

                        // Redraws only this row, so the star follows the new flag without
                        // reloading the list.
                        notifyItemChanged(getPosition());
                    } else if (id == R.id.shareVideo) {
                        shareThisVideoOthers(videoArrayList.get(getPosition()).getVideoName(), videoArrayList.get(getPosition()).getVideoLink());
                    }
                }else {
                    new AppConstants().centralToast(context,"Please connect to the internet.");
                }

            }

            /**
             * Sends the name, a watch address built from the stored id and an install note as
             * plain text to an app that accepts text.
             */
            private void shareThisVideoOthers(String vidName, String vidLink) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_TEXT, "\u2741 "+vidName + " "
                        + "\n\n https://www.youtube.com/watch?v=" + vidLink
                        + "\n\n\n\nTo install app: Katha Giani Sant Singh Ji Maskeen, tap the following link:"
                        + "\n\n" + "https://play.google.com/store/apps/details?id=com.example.kathaapp");
                intent.setType("text/plain");
                startActivity(intent);
            }

        }
    }
}
