/*
 * Builds a themed dialog from a fixed layout, then lets callers attach click callbacks and relabel
 * its confirm, positive or negative button by view id. Builder.create must run first, because
 * bindClick and setButtonText look up views in the content it sets.
 */
package app.drawable;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.prefs.LayoutRes;

public class ConfirmDialog extends Dialog {

    public interface ClickListener {
        void onClick();
    }

    public ConfirmDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Attaches a handler to the view with this id in the inflated content. A null listener leaves
     * a click that does nothing, and an id absent from the layout throws.
     */
    public void bindClick(int id, ClickListener listener) {
        findViewById(id).setOnClickListener(view -> {
            if(listener != null) {
                listener.onClick();
            }
        });
    }

    public void setButtonText(int buttonId, String text) {
        // Either the container id or the text id selects the same label, so
        // setButtonText(ViewIds.confirm_button, "OK") writes into confirm_btn_text. Any other id
        // changes nothing.
        if(buttonId == ViewIds.confirm_button || buttonId == ViewIds.confirm_btn_text) {
            TextView confirmButton = (TextView) findViewById(ViewIds.confirm_btn_text);
            confirmButton.setText(text);
        } else if(buttonId == ViewIds.positive_button || buttonId == ViewIds.positive_btn_text) {
            TextView positiveButton = (TextView) findViewById(ViewIds.positive_btn_text);
            positiveButton.setText(text);
        }else if(buttonId == ViewIds.negative_button || buttonId == ViewIds.negative_btn_text) {
            TextView negativeButton = (TextView) findViewById(ViewIds.negative_btn_text);
            negativeButton.setText(text);
        }
    }

    public static class Builder {
        public Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public ConfirmDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            final ConfirmDialog dialog = new ConfirmDialog(context, StyleRes.SplashDialog);
            // Inflating with a null parent drops the root's XML layout params before
            // setContentView attaches it.
            View layout = inflater.inflate(LayoutRes.dialog_normal_layout, null);
            dialog.setContentView(layout);
            return dialog;
        }
    }
}
