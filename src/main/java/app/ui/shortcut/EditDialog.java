/*
 * Wraps a Dialog whose content the nested builder inflates from the edit layout with the
 * SplashDialog style; callers then attach click actions to controls in that content by id.
 */
package app.ui.shortcut;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import app.prefs.LayoutRes;
import app.drawable.StyleRes;

public class EditDialog extends Dialog {

    public interface ActionCallback {
        void onClick();
    }

    public EditDialog(Context context, int theme) {
        super(context, theme);

    }

    /**
     * Call after create(): findViewById returns null for an id not in the content, and setting the
     * listener then throws NullPointerException. A null callback makes clicks do nothing.
     */
    public void setButtonAction(int controlId, final ActionCallback callback) {

        findViewById(controlId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onClick();
                }
            }
        });
    }

    public static class EditDialogBuilder {

        public Context context;

        public EditDialogBuilder(Context context) {
            this.context = context;
        }

        public EditDialog create() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            EditDialog myDialog = new EditDialog(context, StyleRes.SplashDialog);
            // Setting dialogview
            View dialogView = inflater.inflate(LayoutRes.dialog_edit, null);
            myDialog.setContentView(dialogView);
            return myDialog;
        }

    }

}
