/*
 * Builds a styled dialog from the smart layout and lets callers wire click listeners and change
 * the labels of its edit, delete, move and cancel buttons by id. The builder's create() must run
 * first, since both setters look views up in the content it sets, and an id missing from that
 * content leads to a NullPointerException.
 */
package app.ui.shortcut;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.prefs.LayoutRes;
import app.prefs.ViewIds;
import app.drawable.StyleRes;

public class ShortcutDialog extends Dialog {

    public ShortcutDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Replaces any listener the control already had; passing null clears it.
     */
    public void setButtonListener(int controlId, View.OnClickListener listener) {
        findViewById(controlId).setOnClickListener(listener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Accepts either a button's id or its label's id and always writes to the label, so
     * delete_button and delete_btn_text both set the text of delete_btn_text. Any other id is
     * ignored.
     */
    public void setButtonText(int buttonId, String text) {
        if (buttonId == ViewIds.edit_button || buttonId == ViewIds.edit_btn_text) {
            TextView view = ((TextView)findViewById(ViewIds.edit_btn_text));
            view.setText(text);
        } else if (buttonId == ViewIds.delete_button || buttonId == ViewIds.delete_btn_text) {
            TextView view = ((TextView)findViewById(ViewIds.delete_btn_text));
            view.setText(text);
        } else if (buttonId == ViewIds.move_button || buttonId == ViewIds.move_btn_text) {
            TextView view = ((TextView)findViewById(ViewIds.move_btn_text));
            view.setText(text);
        } else if (buttonId == ViewIds.cancel_button || buttonId == ViewIds.cancel_btn_text) {
            TextView view = ((TextView)findViewById(ViewIds.cancel_btn_text));
            view.setText(text);
        }
    }

    public static class ShortcutDialogBuilder {

        public Context context;

        public ShortcutDialogBuilder(Context context) {
            this.context = context;
        }

        public ShortcutDialog create() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            ShortcutDialog myDialog = new ShortcutDialog(context, StyleRes.SplashDialog);
            View dialogView = inflater.inflate(LayoutRes.dialog_smart, null);
            myDialog.setContentView(dialogView);
            return myDialog;
        }
    }
}
