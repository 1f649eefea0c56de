package app.dialog;

import android.content.Context;

/**
 * The download progress dialog: a horizontal bar from 0 to 100 under a title, with one line of
 * text below it for the outcome.
 */
public class ProgressDialog extends android.app.ProgressDialog {

    public ProgressDialog(Context context) {
        super(context);
        // The bar style is chosen when the dialog is shown, so it is set here, before show().
        setProgressStyle(STYLE_HORIZONTAL);
        setMax(100);
        // An empty message keeps the text line in the layout, so text set after show() appears.
        setMessage("");
        // Closing it is allowed only once the download has ended.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    public void setTitleText(String title) {
        setTitle(title);
    }

    public void setMessageText(String message) {
        setMessage(message);
    }

    /**
     * Only the text changes; the bar stays at the last progress it was given.
     */
    public void showSuccess(String message) {
        setMessage(message);
    }
}
