/*
 * Fetches a page whose address is typed into a field, picks out its "/play/" mp3 links and turns
 * each one into a DisplayHelper whose name is cleaned from the file name. test starts a readMp3
 * task: onPreExecute reads the form on the UI thread, doInBackground downloads the page, and
 * onPostExecute fills entriesToPush and calls pushToFirebase. A test run writes only the first
 * entry, and pushAll then writes the rest from the same list. After each write, pushToFirebase
 * starts another readMp3 for the next parentLinks entry while parentIncremental is below that
 * list's size.
 */
package centra.com.bhaiharcharansingh;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

import centra.com.bhaiharcharansingh.audioCode.DisplayHelper;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Screen that fetches one page, pulls its "/play/" mp3 links into DisplayHelper entries and pushes
 * them under MaskeenJi/audiosByType in the Firebase database.
 */
public class ExtractStepSimple extends AppCompatActivity {
    private static final String TAG = "ExtractStep";

    String albumTitlee = "";
    int linkIndex = 0;
    private String thumbnail = "";
    private int parentIncremental = 0;
    String imageUrl = "";
    String type = "";
    String linkToFetch = "";
    String replacer = "";

    // Bound by ExtractStepSimple$$ViewBinder
    EditText imageUrl1;
    EditText type1;
    EditText linkToFetch1;
    EditText replacer1;

    TextView text;

    ArrayList<String> linksContainsMp3;
    ArrayList<String> songMp3List;
    ArrayList<DisplayHelper> mainListNameLINKS;
    ArrayList<String> parentLinks;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        linksContainsMp3 = new ArrayList<>();
        songMp3List = new ArrayList<>();
        mainListNameLINKS = new ArrayList<>();
        parentLinks = new ArrayList<>();
        setContentView(R.layout.activity_extract_step);
        // Must come after setContentView, because the binder looks up the four EditText views by
        // id in the inflated layout and fails if any is missing.
        ButterKnife.bind(this);
        text = findViewById(R.id.text);
        Log.e(TAG, "onCreate: Album Name : " + albumTitlee);
    }

    public void pushAll(View view) {
        // Cleared so pushToFirebase writes each entry to push after the first, which test has
        // already pushed.
        testingFirst = false;
        pushToFirebase();
    }

    public void test(View view) {
        // Set so the first run pushes only the first entry, letting it be checked before
        // pushAll sends the rest.
        testingFirst = true;
        new readMp3().execute(linkToFetch1.getText().toString());
    }

    public void clear(View view) {
        imageUrl1.setText("");
        type1.setText("");
        linkToFetch1.setText("");
        replacer1.setText("");
    }

    class readMp3 extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Read on the UI thread before the request starts, so every DisplayHelper built in
            // onPostExecute carries these values.
            imageUrl = imageUrl1.getText().toString().trim();
            replacer = replacer1.getText().toString().trim();
            type = type1.getText().toString().trim();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                HttpClient httpclient = new DefaultHttpClient();
                // The address comes from the linkToFetch1 field; params[0] is only logged.
                HttpGet httpget = new HttpGet(linkToFetch1.getText().toString());
                Log.e(TAG, "doInBackground: readmp3 for: " + params[0]);
                HttpResponse response = httpclient.execute(httpget);

                HttpEntity entity = response.getEntity();
                InputStream is = entity.getContent();

                BufferedReader br = new BufferedReader(
                        new InputStreamReader(is));
                StringBuilder sb = new StringBuilder();
                String line;
                // readLine strips the line breaks, so the page's lines are joined into one string
                // with nothing between them.
                while ((line = br.readLine()) != null) {
                    sb.append(line);
                }

                is.close();
                return sb.toString();
            } catch (Exception e) {
                return "error";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Log.e(TAG, "onCreate: response: " + result);
            ArrayList<String> list = extractMp3UrlsFromString(result);
            // Cleared so each fetch replaces the previous page's entries instead of adding to
            // them.
            entriesToPush.clear();
            for (int i = 0; i < list.size(); i++) {
                Log.e(TAG, "onPostExecute: link : " + list.get(i));
                String[] splitArray = list.get(i).split("/");
                // Example: segment "Katha%20-%20Japji_0.mp3" with replacer "Katha" becomes "Katha
                // - Japji_0.mp3", then "Katha  Japji_0.mp3", then "  Japji_0.mp3", then "
                // Japji.mp3", and after trimming "Japji.mp3", so the extension is kept.
                String name = splitArray[splitArray.length - 1].replace("%20", " ").replace("Giani Sant Singh Maskeen", "").replace("-", "").replace(replacer, "").replace("_0", "").trim();
                Log.e(TAG, "onPostExecute: name is : " + name);
                entriesToPush.add(new DisplayHelper(name, list.get(i), imageUrl, type));
                // Pushing only after the last link means the whole list is built first; an empty
                // list skips pushToFirebase and so also skips the next parent link.
                if (i == list.size() - 1) {
                    pushToFirebase();
                }
            }
        }
    }

    public ArrayList<String> extractMp3UrlsFromString(String content) {
        ArrayList<String> mp3Urls = new ArrayList<>();
        String regex = "(https?|ftp|file)://[-a-zA-Z0-9+&@#/%?=~_|!:,.;]*[-a-zA-Z0-9+&@#/%=~_|]"; // Regex pattern to match URLs
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(content);
        for (; matcher.find(); ) {
            // Keeps only links that contain "/play/" and end in ".mp3", dropping repeats while
            // keeping the order in which they first appear.
            if (matcher.group().contains("/play/") && matcher.group().endsWith(".mp3")) {
                if (!mp3Urls.contains(matcher.group())) {
                    mp3Urls.add(matcher.group());
                }
            }
        }
        return mp3Urls;
    }


    FirebaseDatabase firebaseDatabase;

    /**
     * Shared between the task result and pushAll, so pushAll writes whatever the most recent fetch
     * left here.
     */
    ArrayList<DisplayHelper> entriesToPush = new ArrayList<>();
    boolean testingFirst = true;

    private void pushToFirebase() {

        firebaseDatabase = FirebaseDatabase.getInstance();
        // Every entry goes under MaskeenJi/audiosByType.
        DatabaseReference database = firebaseDatabase.getReference().child("MaskeenJi").child("audiosByType");
        if (testingFirst) {
            // Throws IndexOutOfBoundsException when entriesToPush is empty.
            database.push().setValue(entriesToPush.get(0));
        } else {
            // Each push() makes a new child key, so running pushAll twice writes the same entries
            // again under fresh keys.
            for (int i = 1; i < entriesToPush.size(); i++) {
                database.push().setValue(entriesToPush.get(i));
            }
        }
        linksContainsMp3.clear();
        songMp3List.clear();
        // Each push starts the next parent link's fetch, whose onPostExecute calls back here, so
        // the links are walked one at a time until parentIncremental reaches the list size.
        if (parentIncremental < parentLinks.size()) {
            new readMp3().execute(parentLinks.get(parentIncremental));
            parentIncremental++;
        }
    }

    /**
     * Example: ".../Japji-Sahib_2[1].html" gives "Japji-Sahib_2[1]", then "Japji Sahib 2[1]", then
     * "Japji Sahib 2" after cutting at the first "[", then "Japji Sahib" once the digits are
     * removed and the string is trimmed.
     */
    public String findSOngName(String input) {
        String result = input;
        String[] splitArray = result.split("/");
        result = splitArray[splitArray.length - 1];
        result = result.replace(".html", "");
        result = result.replace("-", " ");
        result = result.replace("_", " ");
        // Keeps only the text before the first "["; a segment that starts with "[" becomes empty
        // here.
        result = result.split("\\[")[0];
        result = result.replaceAll("[0-9]", "");
        result = result.trim();
        // The two replacements run once each, so a run of four spaces becomes one but a run of
        // five ends as two.
        result = result.replace("   ", " ");
        result = result.replace("  ", " ");
        result = capitalizeFirstLetter(result);
        return result;
    }

    /**
     * Returns null or empty input unchanged; otherwise it upper-cases only the first character, so
     * "japji sahib" becomes "Japji sahib".
     */
    public String capitalizeFirstLetter(String str) {
        if (str == null || str.length() == 0) {
            return str;
        }
        return str.substring(0, 1).toUpperCase() + str.substring(1);
    }


}
