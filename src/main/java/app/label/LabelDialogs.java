/*
 * Builds and shows the add, edit and remove label dialogs. Each static show method checks its
 * arguments, creates a LabelDialogs, whose constructor makes a new LabelRepository, and passes on
 * an id or name. Edit and remove first load the label through that repository and show nothing if
 * it comes back null. Each dialog is handed that repository, uses it to add, update or remove when
 * confirmed, and shuts it down in onDismiss, so the repository does not outlive the dialog. The
 * add and edit dialogs share a text field whose contents decide whether the positive button is
 * enabled.
 */
package app.label;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import app.main.shared.core.data.label.Label;
import app.main.shared.core.ui.Layouts;
import app.main.shared.core.ui.PrefsDialog;
import app.main.shared.core.ui.Strings;
import app.prefs.ViewIds;
import app.main.shared.core.ui.dialog.BaseDialog;

/***
 * Provides helper methods for constructing label dialogues (add, edit, remove).
 *
 * Use {@link #showRemoveLabelDialog(Context, Label, boolean, PrefsDialog.Callback)}
 * {@link #showEditLabelDialog(Context, Label, boolean, PrefsDialog.Callback)}, and
 * {@link #showAddLabelDialog(Context, b.h.m.e0.d_2, boolean, PrefsDialog.Callback)}
 * to create these dialog instances.
 */
public class LabelDialogs {

    /**
     * Used to build each dialog and, in RemoveLabelDialog, to reach the PackageManager.
     */
    public final Context context;
    /**
     * Created fresh for each LabelDialogs instance and passed into the dialog it shows; that
     * dialog shuts it down when dismissed.
     */
    public final LabelRepository labelRepository;

    /**
     * Launch a remove label dialogue
     *
     * @param context the context to construct the dialog in
     * @param label the label that you wish to remove
     * @param httpHeader flag passed on to the dialog
     * @param callback the callback to use for dialog results
     * @return false if the context or the label is null, true otherwise
     */
    public static boolean showRemoveLabelDialog(Context context, Label label,
                                                boolean httpHeader,
                                                PrefsDialog.Callback callback) {
        // A null context or label returns false and builds nothing. True only means the load was
        // started, because the dialog still depends on the loaded label being non-null.
        if(context == null || label == null) return false;
        new LabelDialogs(context).removeLabelDialog(
                label.getId(), httpHeader, callback);
        return true;
    }

    /**
     * Launch an edit label dialogue.
     *
     * @param context the context to construct the dialog in
     * @param label the label that you wish to edit
     * @param httpHeader flag passed on to the dialog
     * @param callback the callback to use for dialog results
     * @return false if the context or the label is null, true otherwise
     */
    public static boolean showEditLabelDialog(Context context, Label label,
                                              boolean httpHeader,
                                              PrefsDialog.Callback callback) {
        if(context == null || label == null) return false;
        new LabelDialogs(context).editLabelDialog(
                label.getId(), httpHeader, callback);
        return true;
    }
    
    /**
     * Launch an add label dialog for the given item.
     *
     * @param context the context to construct the dialog in
     * @param item the item to add a label for
     * @param httpHeader flag passed on to the dialog
     * @param callback the callback to use for dialog results
     * @return false if the context or the item is null, true otherwise
     */
    public static boolean showAddLabelDialog(
            Context context, b.h.m.e0.d_2 item,
            boolean httpHeader,
            PrefsDialog.Callback callback) {
        // The value from item.z() becomes the AddLabelDialog's labelName, which the message shows
        // and addLabel receives.
        if(context == null || item == null) return false;
        new LabelDialogs(context).addLabelDialog(
                item.z(), httpHeader, callback);
        return true;
    }

    public LabelDialogs(final Context context) {
        this.context = context;
        this.labelRepository = new LabelRepository(context);
    }

    public final void removeLabelDialog(final long labelId,
                                        final boolean httpHeader,
                                        final PrefsDialog.Callback callback) {

        // The dialog is built inside the load callback, so it waits on the repository's result
        // instead of using the caller's Label object.
        labelRepository.loadLabel(labelId,
                new LabelRepository.LabelLoadListener() {
            @Override
            public void onLabelLoaded(Label label) {
                // If no label comes back for the id, nothing is shown and the caller is not told.
                if(label != null) {
                    BaseDialog dialog = new RemoveLabelDialog(
                            context, label, labelRepository, callback);
                    dialog.setRestoreFocus(httpHeader);
                    dialog.showDialog();
                }
            }
        });
    }

    public final void addLabelDialog(String label,
                                     boolean httpHeader,
                                     PrefsDialog.Callback callback) {
        // The dialog starts with an empty field, because AddLabelDialog does not override
        // prefillText.
        BaseDialog dialog = new AddLabelDialog(
                context, label, labelRepository, callback);
        dialog.setShowSoftInput(true);
        dialog.setRestoreFocus(httpHeader);
        dialog.showDialog();

        // The confirm button starts disabled, so an empty name cannot be submitted. The text
        // watcher enables it once the field holds at least one character.
        dialog.setButtonEnabled(DialogInterface.BUTTON_POSITIVE, false);
    }

    public final void editLabelDialog(long labelId,
                                      final boolean httpHeader,
                                      final PrefsDialog.Callback callback) {

        labelRepository.loadLabel(labelId,
                new LabelRepository.LabelLoadListener() {
            @Override
            public void onLabelLoaded(Label label) {
                // Unlike the add path, the confirm button is not disabled here. The prefilled text
                // drives it through the text watcher instead.
                if(label != null) {
                    BaseDialog dialog = new EditLabelDialog(
                            context, label, labelRepository, callback);
                    dialog.setShowSoftInput(true);
                    dialog.setRestoreFocus(httpHeader);
                    dialog.showDialog();
                }
            }
        });
    }

    /**
     * Abstract base class for the add and edit label dialogs.
     */
    public static abstract class AddEditLabelDialog extends BaseDialog {

        /**
         * Lets the keyboard's Done action act as the positive button when the field is not empty.
         * Returning true consumes the event. False, for any other action or for empty text, leaves
         * it to default handling.
         */
        public final TextView.OnEditorActionListener editorActionListener
                = new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(
                    TextView view, int actionId, KeyEvent event) {
                if ((actionId == EditorInfo.IME_ACTION_DONE)
                        && !TextUtils.isEmpty(view.getText())) {
                    onButtonClick(DialogInterface.BUTTON_POSITIVE);
                    return true;
                } else {
                    return false;
                }
            }
        };

        /**
         * Only afterTextChanged is used. It runs on every edit, including the prefill, so the
         * button tracks whether the field is empty.
         */
        public final TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
                // not used
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // not used
            }

            @Override
            public void afterTextChanged(Editable view) {
                // For example, deleting the last character disables confirm, and typing one
                // character enables it again.
                setButtonEnabled(DialogInterface.BUTTON_POSITIVE, !TextUtils.isEmpty(view));
            }
        };

        public LabelRepository labelRepository;
        /**
         * Set in createView and cleared in onDismiss. This is why onConfirm and prefillText check
         * it for null.
         */
        public EditText editText;

        public AddEditLabelDialog(
                Context context, int titleResId,
                LabelRepository repository,
                PrefsDialog.Callback callback) {
            super(context, titleResId, callback);
            this.labelRepository = repository;
        }

        @Override
        public void onButtonClick(int which) {
            // Positive runs the subclass action and negative dismisses the dialog. Any other
            // button value is ignored here.
            if (which == DialogInterface.BUTTON_POSITIVE) {
                onConfirm();
            } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                dismissDialog();
            }
        }

        @Override
        public View createView() {
            final LayoutInflater inflater = LayoutInflater.from(context);
            final View view = inflater.inflate(
                    Layouts.label_addedit_dialog, null);
            editText = (EditText) view.findViewById(
                    ViewIds.label_dialog_edit_text);
            // Both listeners are attached before prefillText runs. The prefilled setText therefore
            // already goes through the watcher, which enables confirm for a non-empty existing
            // label.
            editText.setOnEditorActionListener(editorActionListener);
            editText.addTextChangedListener(textWatcher);
            editText.requestFocus();

            prefillText();

            return view;
        }

        @Override
        public void onDismiss() {
            // Shuts down the repository this dialog was given. Later calls through it are not
            // expected once the dialog is gone.
            labelRepository.shutdown();
            editText = null;
        }

        public abstract void onConfirm();

        /**
         * Empty by default, so the add dialog opens with a blank field.
         */
        public void prefillText() { }
    }

    public static class AddLabelDialog extends AddEditLabelDialog {

        /**
         * The name this label is for. It is shown in the message and passed as the first argument
         * of addLabel, alongside the typed text.
         */
        public String labelName;

        public AddLabelDialog(
                Context context, String name, LabelRepository repository,
                PrefsDialog.Callback callback) {
            super(context, Strings.label_dialog_title_add,
                    repository, callback);
            this.labelName = name;
        }

        @Override
        public void onConfirm() {
            if(editText != null) {
                // The name and text are sent to the repository as given. The repository is left to
                // create the Label from them.
                labelRepository.addLabel(labelName, editText.getText().toString());
            }
        }

        @Override
        public String getMessage() {
            return context.getString(
                    Strings.label_dialog_text, labelName);
        }
    }

    public static class EditLabelDialog extends AddEditLabelDialog {

        public Label label;

        public EditLabelDialog(
                Context context, final Label label,
                LabelRepository repository,
                PrefsDialog.Callback callback) {
            super(context, Strings.label_dialog_title_edit,
                    repository, callback);
            this.label = label;
        }

        @Override
        public void prefillText() {
            if(editText != null) {
                // Fills the field with the current label text, which also enables confirm through
                // the watcher when that text is non-empty.
                editText.setText(label.getText());
            }
        }

        @Override
        public void onConfirm() {
            if(editText != null) {
                // The Label object loaded for this dialog is changed in place: its text is
                // replaced and its timestamp set to the current time in milliseconds, then it is
                // written back.
                label.setText(editText.getText().toString());
                label.setTimestamp(System.currentTimeMillis());
                labelRepository.updateLabel(label);
            }
        }

        @Override
        public String getMessage() {
            return context.getString(
                    Strings.label_dialog_text, label.getViewName());
        }
    }

    public static class RemoveLabelDialog extends BaseDialog {

        public LabelRepository labelRepository;
        public Label label;

        public RemoveLabelDialog(
                Context context, final Label label,
                LabelRepository repository, PrefsDialog.Callback callback) {
            super(
                    context, Strings.label_dialog_title_remove,
                    callback);
            this.label = label;
            this.labelRepository = repository;
        }

        @Override
        public void onButtonClick(int which) {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                // Confirming calls removeLabel directly. This dialog has no text field and nothing
                // that gates the button.
                labelRepository.removeLabel(label);
            } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                dismissDialog();
            }
        }

        @Override
        public void onDismiss() {
            labelRepository.shutdown();
        }

        @Override
        public View createView() {
            // No custom view, so the dialog shows only its title, message and buttons.
            return null;
        }

        @Override
        public String getMessage() {

            // Null when the package is not installed or its info cannot be read.
            final CharSequence appLabel = getApplicationLabel(context, label.getPackageName());

            final String message;
            // A null or empty app name falls back to the message that shows only the label text.
            // Otherwise the app's display name is added as a second format argument.
            if(TextUtils.isEmpty(appLabel)) {
                message = context.getString(
                        Strings.label_remove_dialog_text,
                        label.getText());
            } else {
                message = context.getString(
                        Strings.label_remove_dialog_text_app_name,
                        label.getText(), appLabel);
            }

            return message;
        }
    }

    /**
     * Same result as getAppLabel, which it passes to directly.
     */
    public static CharSequence getApplicationLabel(Context context, String pkg) {
        return getAppLabel(context, pkg);
    }

    public static CharSequence getAppLabel(Context context, String pkg) {
        final PackageManager pm = context.getPackageManager();

        ApplicationInfo info = null;
        try {
            // A NameNotFoundException is swallowed and leaves info null, so the method returns
            // null instead of throwing.
            info = pm.getApplicationInfo(pkg, 0);
        } catch (PackageManager.NameNotFoundException e) {}

        CharSequence appLabel = null;
        if (info != null) {
            appLabel = context.getPackageManager().getApplicationLabel(info);
        }

        return appLabel;
    }
}
