package centra.com.bhaiharcharansingh;

import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows the HTML handed over in the "content" extra; without one the text stays empty.
 */
public class DisplayHTML extends AppCompatActivity {
    TextView htmlContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_display_html);
        htmlContent = findViewById(R.id.htmlContent);
        // Null when the intent carries no "content" extra.
        String content = getIntent().getStringExtra("content");
        if (content != null) {
            // Html.fromHtml turns the markup into styled text; tags it does not support are
            // dropped.
            htmlContent.setText(Html.fromHtml(content));
        }
    }
}
