/*
 * Builds a privacy policy dialog with the same theme and wiring as the confirm dialog, and
 * consumes the back key so pressing it never closes the dialog. Callers bind clicks by view id
 * after Builder.create has set the content.
 */
package app.drawable;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import app.prefs.LayoutRes;

public class PrivacyPolicyDialog extends Dialog {

    public interface ClickListener {
        void onClick();
    }

    public PrivacyPolicyDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The id must exist in the inflated layout, and a null listener yields a click that does
     * nothing.
     */
    public void bindClick(int id, ClickListener listener) {
        findViewById(id).setOnClickListener(view -> {
            if(listener != null) {
                listener.onClick();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key cannot dismiss this dialog
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true marks the event as handled, so Dialog's default back handling, which
            // would cancel the dialog, never runs. Every other key goes to the superclass.
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    public static class Builder {
        public Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public PrivacyPolicyDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            final PrivacyPolicyDialog dialog = new PrivacyPolicyDialog(context, StyleRes.SplashDialog);
            View layout = inflater.inflate(LayoutRes.dialog_private_policy, null);
            dialog.setContentView(layout);
            return dialog;
        }
    }
}
