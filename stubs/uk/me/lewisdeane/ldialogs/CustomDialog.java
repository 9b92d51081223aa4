package uk.me.lewisdeane.ldialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * Stand-in for the custom dialog library's CustomDialog: an android.app.AlertDialog with the
 * builder's title, the view given to setCustomView and the positive button text (an empty text
 * shows no button; the button closes the dialog).
 */
public class CustomDialog extends AlertDialog {

    private CustomDialog(Builder builder) {
        super(builder.context);
        setTitle(builder.title);
        setButton(BUTTON_POSITIVE, builder.positiveText, (DialogInterface.OnClickListener) null);
    }

    public void setCustomView(View view) {
        setView(view);
    }

    public static class Builder {
        private final Context context;
        private final String title, positiveText;

        public Builder(Context context, String title, String positiveText) {
            this.context = context;
            this.title = title;
            this.positiveText = positiveText;
        }

        public CustomDialog build() {
            return new CustomDialog(this);
        }
    }
}
