/*
 * Writes an edited label back to the database in the background, records a change entry for it on
 * success, and then passes its package name to the listener.
 */
package app.label;

import app.main.shared.core.data.label.Label;
import app.main.shared.core.data.label.LabelDatabase;
import app.main.shared.util.common.base.log.Logger;

public class LabelUpdateRequest extends DatabaseRequest<Boolean> {

    public Label label;
    public final LabelRepository.LabelRemovedListener listener;

    public LabelUpdateRequest(
            LabelDatabase context, Label label,
            LabelRepository.LabelRemovedListener listener) {
        super(context);
        this.label = label;
        this.listener = listener;
    }

    @Override
    public Boolean execute() {
        Logger.d(
                "LabelUpdateRequest",
                "Spawning new LabelUpdateRequest(%d) for label: %s",
                hashCode(), label);

        // A null label, or one whose id is -1, has no stored row to update, so false is returned
        // without any database call.
        if(label == null || label.getId() == -1L) {
            return false;
        }

        boolean updated = context.updateLabel(label, 0);
        // The change is recorded only when the update reports success, which keeps change entries
        // matched to real writes.
        if(updated) {
            // update successful, record the change for this label
            context.recordChange(
                    label.getPackageName(),
                    label.getViewName(),
                    label.getLocale(),
                    label.getPackageVersion(),
                    2);
        }

        return updated;
    }

    @Override
    public void deliver(Boolean result) {
        Logger.d(
                "LabelUpdateRequest",
                "LabelUpdateRequest(%d) complete. Result: %s",
                hashCode(), result);

        // execute never returns null, so unboxing result is fine. The listener gets the same
        // label's package name only after a successful update.
        if(listener != null && result) {
            listener.onLabelRemoved(label.getPackageName());
        }
    }
}
