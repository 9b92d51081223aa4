/*
 * Empty screen that only sets the activity_parsing layout on creation and adds no behavior.
 */
package centra.com.bhaiharcharansingh;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class Parsing extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parsing);
    }
}
