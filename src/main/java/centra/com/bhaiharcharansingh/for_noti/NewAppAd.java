/*
 * Shows a full-screen app promotion built from intent extras and sends the user to the app's store
 * listing. onCreate fills the title, the description and a Glide-loaded image from the extras
 * titleApp, descriptionApp and imageApp, and keeps packageApp for later. install is a click
 * handler that builds a market: URL when the Play Store app is present and a web URL otherwise.
 * Any exception during setup sends the user to MainActivity instead.
 */
package centra.com.bhaiharcharansingh.for_noti;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import centra.com.bhaiharcharansingh.MainActivity;
import centra.com.bhaiharcharansingh.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

public class NewAppAd extends AppCompatActivity  {

    private static final String TAG = "NewAppAd";
    ImageView imageView;
    TextView title,description;
    String my_package_name;
    private RequestManager glide;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // requestWindowFeature must be called before setContentView, or it throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_new_app_ad);
        setTitle("");

        try {

            title = findViewById(R.id.title);
            description = findViewById(R.id.description);
            imageView = findViewById(R.id.imageView);

            glide = Glide.with(getApplicationContext());
            glide.load(getIntent().getStringExtra("imageApp")).into(imageView);

            title.setText(getIntent().getStringExtra("titleApp"));
            description.setText(getIntent().getStringExtra("descriptionApp"));
            title.setText(getIntent().getStringExtra("titleApp"));
            Log.e(TAG, "onCreate: pacakge is : "+getIntent().getStringExtra("packageApp") );
            my_package_name = getIntent().getStringExtra("packageApp");

        } catch (Exception e) {
            // If a view is missing or setup throws, the user goes to MainActivity and this screen
            // closes.
            startActivity(new Intent(getApplicationContext(), MainActivity.class));
            finish();
        }
    }

    /**
     * Takes the View parameter that a layout onClick handler requires.
     */
    public void install(View view) {
        installCode();
    }

    private void installCode() {
        String url;
        try {
            // Use the Play Store app when it is installed, otherwise the web page
            getPackageManager().getPackageInfo("com.android.vending",0);
            url = "market://details?id="+my_package_name;
        } catch (Exception e) {
            url = "https://play.google.com/store/apps/details?id="+my_package_name;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // NEW_TASK and NEW_DOCUMENT open the store in its own task, and this screen then
            // closes.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
            startActivity(intent);
            finish();
        } catch (Exception e) {
            // If no app can handle the URL, this screen is relaunched with the same app.
            startActivity(new Intent(getApplicationContext(), NewAppAd.class).putExtras(getIntent()));
            finish();
        }
    }


}
