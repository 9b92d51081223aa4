package centra.com.bhaiharcharansingh;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Only inflates activity_about, which holds the about text.
 */
public class AboutActivity extends AppCompatActivity {

    /**
     * The layout is set after super.onCreate, which AppCompat needs before any content view is
     * attached.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
    }
}
