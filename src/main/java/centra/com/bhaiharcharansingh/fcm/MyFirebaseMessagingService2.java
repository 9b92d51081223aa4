/*
 * Receives Firebase Cloud Messaging pushes and turns a data payload into one of two notifications.
 * onMessageReceived turns the data map into a string, trims its wrapper down to a JSON array and
 * passes it to sendNotification. sendNotification reads function, title, json and message from the
 * array's first element into shared fields. For "playAudio" the inner json's name and URL are
 * saved to default SharedPreferences and a notification that opens MainActivity is posted. For
 * "newAppAd", parseJson reads the ad fields and newAppFeature decides whether to show the ad; the
 * task class then downloads the promotion image before sendAdNotification posts it. The fields
 * persist on the service instance between calls, so a later message overwrites what an earlier one
 * left.
 */
package centra.com.bhaiharcharansingh.fcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import centra.com.bhaiharcharansingh.MainActivity;
import centra.com.bhaiharcharansingh.R;
import centra.com.bhaiharcharansingh.audioCode.AppDatabase;
import centra.com.bhaiharcharansingh.live_kirtan.audio.AppConstants;
import centra.com.bhaiharcharansingh.live_kirtan.manager.PlaylistManager;
import centra.com.bhaiharcharansingh.sundar_gutka.AppConstant;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseMessagingService2 extends FirebaseMessagingService {


    private static final String TAG = "MyFirebaseMsgService";
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    /**
     * Starts as "" rather than null, so if the first message fails to parse, the switch in
     * sendNotification matches no case instead of throwing on a null String.
     */
    String function = "";
    String json = null;
    String message = null;
    String remarksString = null;
    String title = null;
    String description = null;
    String date = null;


    /**
     * Filled by parseJson from appName, appDescription, appPromotion-image, appIcon and appPackage
     * keys; packageApp and appImagePromotion are read again by newAppFeature.
     */
    String titleApp;
    String descriptionApp;
    String appImagePromotion;
    String imageApp;
    String packageApp;
    AppDatabase myDataBase;
    private PlaylistManager playlistManager;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        Log.e(TAG, "From: " + remoteMessage.getFrom());


        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            String  data = remoteMessage.getData().toString();

            // Strip the map wrapper so only the JSON array is left
            data = data.replace("{message=", "");
            // This replace only matches when the last object ends with a quoted string value; for
            // example {message=[{"title":"x"}]} becomes [{"title":"x"}].
            data = data.replace("\"}]}","\"}]");
            Log.e(TAG, "onMessageReceived: key is : "+data );
            myDataBase = new AppDatabase(getApplicationContext(), "Audio.db", null, AppConstants.DB_VERSION);
            sendNotification(data);
        }


        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            // A notification payload is only logged; this method builds no notification from it.
            Log.e(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());


        }
    }

    @Override
    public void onNewToken(String token) {
        Log.e(TAG, "Refreshed token: " + token);

        // If you want to send messages to this application instance or
        // manage this apps subscriptions on the server side, send the
        // Instance ID token to your app server.
        sendRegistrationToServer(token);
    }

    private void handleNow() {
        Log.e(TAG, "Short lived task is done.");
    }

    private void sendRegistrationToServer(String token) {
        // TODO: Implement this method to send token to your app server.
    }

    /**
     * Only "newAppAd" and "playAudio" are handled, and any other function value falls through the
     * switch and does nothing. When parsing throws, the fields not yet assigned keep their values
     * from the previous message.
     */
    private void sendNotification(final String jsonData) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        editor = sharedPreferences.edit();


        try {
            JSONArray jsonArray = new JSONArray(jsonData);
            JSONObject jsonObject = jsonArray.getJSONObject(0);
            // getString throws when a key is missing, so all four keys are required; if a later
            // key is missing, the earlier fields are updated and the rest keep old values.
            function = jsonObject.getString("function");
            title = jsonObject.getString("title");
            json = jsonObject.getString("json");
            message = jsonObject.getString("message");
            Log.e(TAG, "sendNotification: fnction,title,json: " + function + "| "+ title + " " + json + " " + message);
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e(TAG, "sendNotification: error: " + e.toString());
        }
        switch (function) {
            case "newAppAd":
                parseJson(json);
                break;

            case "playAudio":
                try {
                    // The json field is itself a JSON array string; in its first object, key s
                    // goes to shabd and key u to url.
                    JSONArray jsonArray = new JSONArray(json);
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    String shabd = jsonObject.getString("s");
                    String url = jsonObject.getString("u");

                    // apply writes in the background and does not block; the notification below is
                    // still posted when this block throws.
                    editor.putString("nName",shabd);
                    editor.putString("nUrl",url);
                    editor.apply();

                    Log.e(TAG, "sendNotification: shabd and url is : "+shabd+"\n"+url);

                } catch (Exception e) {
                   Log.e(TAG, "sendNotification: error due to : "+e.toString() );
                }

                // FLAG_ACTIVITY_CLEAR_TOP brings a running MainActivity to the top instead of
                // stacking a new one.
                Intent intent = whichActiToOpen();
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                String channelId = getString(R.string.default_notification_channel_id);

                // Request code 0 with no flags returns the same PendingIntent for matching
                // intents, so every playAudio notification shares one.
                PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, 0);

                Uri soundUri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.spring);

                NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(R.drawable.icon)
                        .setContentTitle(Html.fromHtml("<b><font color='#af003d'>" + title + "</font></b>"))
                        .setColor(getResources().getColor(R.color.colorPrimaryDark))
                        .setContentText(Html.fromHtml("<b><font color='#010686'>" + message + "</font></b>"))
                        .setAutoCancel(true)
                        .setSound(soundUri)
                        .setContentIntent(pendingIntent);


                notificationBuilder.setContentIntent(pendingIntent);


                // VISIBILITY_PUBLIC lets the full title and text show on the lock screen.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    notificationBuilder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);


                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                    notificationBuilder.setPriority(Notification.PRIORITY_MAX); // for heads-up notification


                // From Android O a notification appears only on a registered channel; creating an
                // existing channel again does not reset its importance or sound, so repeating this
                // for each message is allowed.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(NOTIFICATION_SERVICE);
                    NotificationChannel notificationChannel = new NotificationChannel(channelId, "Channel human readable title", NotificationManager.IMPORTANCE_HIGH);
                    notificationManager.createNotificationChannel(notificationChannel);
                    notificationBuilder.setChannelId(channelId);
                }

                Notification notification = notificationBuilder.build();

                NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

                if (notificationManager != null) {

                    // A random id keeps each playAudio notification separate rather than replacing
                    // the last one; only an equal id would replace it.
                    int notificationId = new Random().nextInt();
                    notificationManager.notify(notificationId, notification );
                }


                break;
        }

    }



    /**
     * Reads five keys from the first object of the ad array; a missing key throws before
     * newAppFeature runs, so no ad is shown.
     */
    private void parseJson(String adJson) {

        try {
            JSONArray jsonArray = new JSONArray(adJson);
            JSONObject jsonObject = jsonArray.getJSONObject(0);
            appImagePromotion = jsonObject.getString("appImagePromotion");
            descriptionApp = jsonObject.getString("appDescription");
            imageApp = jsonObject.getString("appIcon");
            titleApp = jsonObject.getString("appName");
            packageApp = jsonObject.getString("appPackage");

            Log.e(TAG, "parseJson: title,iamge,package,dees,imagepromotin:" + titleApp + " " + imageApp + " " + packageApp + " " + descriptionApp + " " + appImagePromotion);
            newAppFeature();
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e(TAG, "sendNotification: exception: " + e.toString());
        }
    }

    /**
     * Shows the ad only when packageApp is not installed and AppConstant.isLocked returns false;
     * in every other case it does nothing.
     */
    private void newAppFeature() {


        if (new AppConstant().appInstalledOrNot(this, packageApp)) {
        } else {

            if (AppConstant.isLocked(this)) {

            } else {

                // The image download cannot run on the main thread, so the task fetches it in the
                // background and posts the notification in onPostExecute.
                task task = new task();

                task.execute(appImagePromotion);

            }


        }
    }



    /**
     * Takes image URL strings as input and returns a Bitmap; only the first parameter is used.
     */
    class task extends AsyncTask<String, Bitmap, Bitmap> {
        // Taken when the task is made, so a later message cannot change this ad's texts.
        final String title = MyFirebaseMessagingService2.this.title;
        final String message = MyFirebaseMessagingService2.this.message;

        @Override
        protected Bitmap doInBackground(final String... params) {

            // Returns null when the download fails, and that null is passed on to
            // sendAdNotification.
            return getBitmapfromUrl(params[0]);

        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            // The title and text come from the message's "title" and "message" fields, not from
            // appName or appDescription.
            sendAdNotification(title, bitmap, message);
        }
    }

    /**
     * Uses the downloaded bitmap as both the large icon and the big picture. Any exception is
     * caught and printed, so a failure posts nothing.
     */
    private void sendAdNotification(String adTitle, Bitmap bitmap, String adText) {

        try {

            AppConstant appConstant = new AppConstant();

            appConstant.maxTheSound(this);

            Log.e(TAG, "sendNotification: run:" +adTitle+" "+adText);
            Intent intent = whichActiToOpen();
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // FLAG_ONE_SHOT lets this PendingIntent be sent only once.
            PendingIntent resultIntent = PendingIntent.getActivity(this, 0,
                    intent, PendingIntent.FLAG_ONE_SHOT);

            Log.e(TAG, "sendNotification: image: " + bitmap);

            Uri soundUri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.spring);

            String channelId = getString(R.string.default_notification_channel_id);
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelId)
                    .setLargeIcon(bitmap)/*Notification icon image*/
                    .setSmallIcon(R.drawable.icon)
                    .setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS)
                    .setContentText(adText)
                    .setContentTitle(adTitle)
                    .setStyle(new NotificationCompat.BigPictureStyle().bigPicture(bitmap))/*Notification with Image*/
                    .setAutoCancel(true)
                    .setSound(soundUri)
                    .setContentIntent(resultIntent);

            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // From Android O a notification shows only on a registered channel, as in playAudio.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                notificationManager.createNotificationChannel(new NotificationChannel(channelId, "Channel human readable title", NotificationManager.IMPORTANCE_HIGH));
            }

            notificationManager.notify(0, notificationBuilder.build()); // fixed id: a new ad replaces the previous one
        } catch (Exception e) {
            e.printStackTrace();

        }
    }
    /**
     * Both notification kinds open the activity returned here, so changing the target changes
     * both.
     */
    private Intent whichActiToOpen() {

        return new Intent(MyFirebaseMessagingService2.this, MainActivity.class);

    }


    /**
     * Blocking network call, reached from task.doInBackground off the main thread. A malformed URL
     * or a failed connection returns null through the catch, and decodeStream also returns null
     * for data it cannot decode.
     */
    public Bitmap getBitmapfromUrl(String imageUrl) {
        try {
            URL url = new URL(imageUrl);

            Log.e(TAG, "getBitmapfromUrl: imageurl:"+imageUrl );

            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(input);
            input.close();
            connection.disconnect();
            return bitmap;

        } catch (Exception e) {
            e.printStackTrace();


            Log.e(TAG, "getBitmapfromUrl: exeption:" + e.toString());
            return null;

        }
    }

}
