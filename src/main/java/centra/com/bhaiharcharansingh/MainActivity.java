/*
 * Shows a grid of feature tiles over a pulsing logo while background music loops, and turns each
 * tap into an action chosen by the tile's name. The actions are browser, share and About intents,
 * a toast, or a background fetch of a schedule page whose cleaned HTML opens in DisplayHTML.
 * arrayList feeds both MyAdapter and onItemClick, so a tapped position maps to the same item in
 * both. mediaPlayer and musicPlay are created in musicalCode during onCreate and are then used by
 * onPause and onDestroy.
 */
package centra.com.bhaiharcharansingh;

import android.animation.Animator;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.vodyasov.amr.AudiostreamMetadataManager;
import com.vodyasov.amr.OnNewMetadataListener;
import com.vodyasov.amr.UserAgent;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.safety.Safelist;
import org.jsoup.select.Elements;

public class MainActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {
    GridView gridView;
    private static final String TAG = "MainActivity";
    ImageView backy, musicPlay;
    ArrayList<GridItemObject> arrayList;
    MenuInflater inflater;
    MediaPlayer mediaPlayer;
    MyAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_two);
        gridView = findViewById(R.id.grid);
        // The same list is read by getCount, getView and onItemClick, so the grid's positions and
        // the click handler's lookups always agree.
        arrayList = new Utils().getFeatureList();
        adapter = new MyAdapter();
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
        backy = findViewById(R.id.backy);
        // Must run in onCreate, because onPause later dereferences mediaPlayer and musicPlay
        // without a null check.
        musicalCode();
        testMD();
        int[] imageArray = new int[]{R.drawable.logo};
        // With one image and forever true, index 0 is also the last index, so each finished cycle
        // restarts at 0 and the logo pulses for as long as the view lives.
        animate(backy, imageArray, 0, true);
    }

    private void musicalCode() {
        musicPlay = findViewById(R.id.musicPlay);
        musicPlay.setVisibility(View.VISIBLE);
        // MediaPlayer.create returns an already prepared player, which is why start can be called
        // directly without prepare.
        mediaPlayer = MediaPlayer.create(this, R.raw.spring);

        mediaPlayer.start();
        mediaPlayer.setLooping(true);

        musicPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The icon tracks the player's real state: mute while paused, playing while
                // sounding, so one button both stops and resumes.
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    musicPlay.setImageResource(R.drawable.mute);
                } else {
                    mediaPlayer.start();
                    musicPlay.setImageResource(R.drawable.playing);
                }
            }
        });
    }


    @Override
    public void onPause() {
        super.onPause();
        // Runs on every pause, including when an item click starts another activity. Paused, not
        // stopped, so the music button can start it again on return.
        mediaPlayer.pause();
        musicPlay.setImageResource(R.drawable.mute);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After release the player cannot be used again; this is the last touch of mediaPlayer in
        // the activity's life.
        mediaPlayer.release();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Dispatch is on the item's display name, so a name in the feature list that matches no
        // case does nothing when tapped.
        switch (arrayList.get(position).name) {
            case "Website":
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("http://kirtan-site.example"));
                startActivity(intent);

                break;
            case "Facebook":
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.fb_page))));
                break;
            case "Audios":
                Toast.makeText(this, "Will be added soon.", Toast.LENGTH_SHORT).show();
                break;
            case "Videos":
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.you_tube_link))));

                break;
            case "Share":
                Intent intentShare = new Intent();
                intentShare.setAction(Intent.ACTION_SEND);
                intentShare.putExtra(Intent.EXTRA_TEXT, "Download Katha Giani Sant Singh Ji Maskeen App from Google Play Store.\nhttps://play.google.com/store/apps/details?id=centra.com.bhaiharcharansingh");
                intentShare.setType("text/plain");
                startActivity(intentShare);
                break;
            case "Donations":
                Intent intentDonations = new Intent(Intent.ACTION_VIEW);
                intentDonations.setData(Uri.parse("http://kirtan-site.example/en/donation.php"));
                startActivity(intentDonations);

                break;
            case "Kirtan Schedule":
                // An AsyncTask instance can run only once, so each tap builds a new Task.
                new Task().execute();
                break;

            case "Feedback":

                new Utils().gmailIntent(this, "Feedback regarding BKatha Giani Sant Singh Ji MaskeenAndroid App", "write your message");
                break;
            case "About":
                startActivity(new Intent(MainActivity.this, AboutActivity.class));
                break;
        }
    }

    /**
     * Chooses a fresh random entrance effect on every call, so each grid cell, and each rebind of
     * a cell, may animate differently.
     */
    private Techniques returnAnimationStyle() {
        Techniques techniqueArray[] = new Techniques[]{
                Techniques.RollIn,
                Techniques.Landing,
                Techniques.BounceIn,
                Techniques.BounceInDown,
                Techniques.BounceInLeft,
                Techniques.BounceInRight,
                Techniques.BounceInUp,
                Techniques.Flash,
                Techniques.Pulse,
                Techniques.RubberBand,
                Techniques.Shake,
                Techniques.Swing,
                Techniques.Wobble,
                Techniques.Bounce,
                Techniques.Tada,
                Techniques.StandUp,
                Techniques.Wave
        };
        // Math.random() * 17 lies in [0, 17), so the int cast gives each index 0 to 16 alike.
        return techniqueArray[(int) (Math.random() * techniqueArray.length)];
    }

    /**
     * Chains itself through onAnimationEnd, showing images one after another. One pass fades from
     * 0.5 to full alpha over 500 ms, holds, then fades back to 0.5 from 1500 ms to 2000 ms.
     */
    private void animate(final ImageView imageView, final int[] images,
                         final int imageIndex, final boolean forever) {
        imageView.setVisibility(View.INVISIBLE);
        imageView.setImageResource(images[imageIndex]);
        final AlphaAnimation fadeIn = new AlphaAnimation(0.5f, 1.0f);
        fadeIn.setInterpolator(new DecelerateInterpolator());
        fadeIn.setDuration(500);

        final AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.5f);
        fadeOut.setInterpolator(new AccelerateInterpolator());
        fadeOut.setStartOffset(1500);
        fadeOut.setDuration(500);

        // false lets the fade-in and fade-out each keep their own decelerate and accelerate
        // interpolators instead of sharing one.
        AnimationSet animation = new AnimationSet(false);
        animation.addAnimation(fadeIn);
        animation.addAnimation(fadeOut);
        animation.setRepeatCount(1);
        imageView.setAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation animation) {
                // With three images, index 0 leads to 1 and then 2. At 2 the test 2 > 2 fails, so
                // the chain restarts at 0 if forever is true and otherwise stops.
                if (images.length - 1 > imageIndex) {
                    animate(imageView, images, imageIndex + 1, forever);
                } else {
                    if (forever == true) {
                        animate(imageView, images, 0, forever);
                    }
                }
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationStart(Animation animation) {
            }
        });
    }

    // Starts stream metadata retrieval and stops it right away
    public void testMD() {
        Uri uri = Uri.parse("http://airraagam-lh.akamaihd.net/i/airraagam_1@507820/master.m3u8");     // playlist
        // Stream titles are only logged, and header data is ignored, so nothing here reaches the
        // screen.
        OnNewMetadataListener listener = new OnNewMetadataListener() {
            @Override
            public void onNewStreamTitle(String stringUri, String streamTitle) {
                Log.e(TAG, "onNewStreamTitle: string uri:" + stringUri + " and " + streamTitle);
            }

            @Override
            public void onNewHeaders(String stringUri, List<String> name, List<String> description, List<String> bitrate, List<String> genre, List<String> url) {

            }
        };
        AudiostreamMetadataManager.getInstance()
                .setUri(uri)
                .setOnNewMetadataListener(listener)
                .setUserAgent(UserAgent.WINDOWS_MEDIA_PLAYER)
                .start();
        // stop acts on the same singleton configured just above, so retrieval ends as soon as it
        // begins.
        AudiostreamMetadataManager.getInstance().stop();
    }


    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {

            return arrayList.size();
        }

        @Override
        public Object getItem(int position) {
            return arrayList.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A fresh row is inflated on every call rather than reusing convertView. Each bind
            // therefore also reloads the font from assets and starts a new random animation.
            View view = getLayoutInflater().inflate(R.layout.list_item_grid_two, null);

            ImageView imageView = view.findViewById(R.id.image);
            TextView textView = view.findViewById(R.id.text);
            Typeface customFont = Typeface.createFromAsset(getAssets(), "fonts/air.otf");
            textView.setTypeface(customFont, Typeface.BOLD);
            imageView.setImageResource(arrayList.get(position).drawable);
            textView.setText(arrayList.get(position).name);

            // After a 713 ms delay the chosen effect runs once over 1700 ms, since repeat(0) adds
            // no extra runs. The onEnd callback is empty.
            YoYo.with(returnAnimationStyle())

                    .duration(1700)
                    .repeat(0)
                    .delay(713)
                    .onEnd(new YoYo.AnimatorCallback() {
                        @Override
                        public void call(Animator animator) {

                        }
                    })
                    .playOn(imageView);

            return view;
        }
    }

    /**
     * The String params are never read, and the String result is the cleaned schedule HTML, or
     * null on failure.
     */
    private class Task extends AsyncTask<String, String, String> {
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(MainActivity.this);
            progressDialog.setMessage("Getting contents...");

            // Cancel only closes the dialog. The fetch keeps running, and onPostExecute can still
            // open DisplayHTML afterwards.
            progressDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, "Cancel"
                    , new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            progressDialog.dismiss();
                        }
                    });
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                Document doc = Jsoup.connect("http://kirtan-site.example/en/simran_sadhna_schedule.php").get();
                // Takes the contents of the div whose id is main_content. An empty match still
                // gives a non-null result, so only a thrown exception leads to the toast.
                Elements element = doc.select("div#main_content");
                Log.e(TAG, "onItemClick: main content: " + element.html());
                // The relaxed safelist keeps common formatting tags and strips anything else. The
                // page URL is passed as base URI so relative links can be checked, and
                // preserveRelativeLinks keeps them relative instead of dropping them.
                return Jsoup.clean(element.html(), doc.location(),
                        Safelist.relaxed().preserveRelativeLinks(true));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // null when the fetch or parse throws; onPostExecute then says so instead of opening
            // DisplayHTML.
            return null;
        }

        @Override
        protected void onPostExecute(String content) {
            super.onPostExecute(content);
            // Dismissed before the null check so the dialog closes on both the failure and the
            // success path.
            progressDialog.dismiss();
            if (content == null) {
                Toast.makeText(MainActivity.this, "Could not get the schedule.", Toast.LENGTH_SHORT).show();
                return;
            }

            Intent intentContent = new Intent(MainActivity.this, DisplayHTML.class);
            // The cleaned HTML travels to DisplayHTML under the extra key "content".
            intentContent.putExtra("content", content);
            startActivity(intentContent);
        }
    }
}
