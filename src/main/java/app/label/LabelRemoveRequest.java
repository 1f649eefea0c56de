/*
 * Deletes one stored label in the background and, when the delete succeeds, records a change entry
 * from the label's package, view, locale and version. The listener then receives the package name.
 */
package app.label;

import app.main.shared.core.data.label.Label;
import app.main.shared.core.data.label.LabelDatabase;
import app.main.shared.util.common.base.log.Logger;

public class LabelRemoveRequest extends DatabaseRequest<Boolean> {

    public final Label label;
    public final LabelRepository.LabelRemovedListener listener;

    public LabelRemoveRequest(
            LabelDatabase context, Label label,
            LabelRepository.LabelRemovedListener listener) {
        super(context);
        this.label = label;
        this.listener = listener;
    }

    @Override
    public Boolean execute() {
        Logger.d(
                "LabelRemoveRequest",
                "Spawning new LabelRemoveRequest(%d) for label: %s",
                hashCode(), label);

        // An id of -1 means the label has no stored row to delete. It, and a null label, return
        // false without touching the database.
        if(label == null || label.getId() == -1L) {
            return false;
        }

        boolean removed = context.deleteLabel(label.getId());
        // The change is recorded only after a successful delete, so a failed delete leaves no
        // change entry.
        if(removed) {
            // delete successful, record the change for this label
            context.recordChange(
                    label.getPackageName(),
                    label.getViewName(),
                    label.getLocale(),
                    label.getPackageVersion(),
                    2);
        }

        return removed;
    }

    @Override
    public void deliver(Boolean result) {
        Logger.d(
                "LabelRemoveRequest",
                "LabelRemoveRequest(%d) complete. Result: %s",
                hashCode(), result);

        // execute never returns null here, so the auto-unboxing of result is fine. Only a
        // successful removal notifies the listener.
        if(listener != null && result) {
            listener.onLabelRemoved(label.getPackageName());
        }
    }
}
