package app.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.drawable.StyleRes;
import app.prefs.LayoutRes;
import app.prefs.ViewIds;

/**
 * A question with a cancel and an ok button, built on the app's general confirm dialog and its
 * layout. Either button closes the dialog; ok then runs its listener.
 */
public class ConfirmDialog extends app.drawable.ConfirmDialog {

    public ConfirmDialog(Context context) {
        // Built with the SplashDialog style.
        super(context, StyleRes.SplashDialog);
        setContentView(LayoutInflater.from(context).inflate(LayoutRes.dialog_normal_layout, null));
        // The layout's single confirm button is hidden; this dialog uses the negative and positive
        // buttons.
        findViewById(ViewIds.confirm_button).setVisibility(View.GONE);
        // Cancel only closes the dialog; no listener runs.
        bindClick(ViewIds.negative_button, this::dismiss);
    }

    public void setTitleText(String title) {
        ((TextView) findViewById(ViewIds.title)).setText(title);
    }

    public void setMessageText(String message) {
        ((TextView) findViewById(ViewIds.message)).setText(message);
    }

    public void setOnOkListener(View.OnClickListener listener) {
        // The listener must not be null; it is called after the dialog is dismissed.
        findViewById(ViewIds.positive_button).setOnClickListener(v -> {
            dismiss();
            listener.onClick(v);
        });
    }
}
