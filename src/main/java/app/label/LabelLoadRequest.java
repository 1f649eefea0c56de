/*
 * Passes a label and a numeric id to the database's addLabel in the background. If the database
 * returns a non-null label, the listener is called with that label's package name.
 */
package app.label;

import app.main.shared.core.data.label.Label;
import app.main.shared.core.data.label.LabelDatabase;

public class LabelLoadRequest extends DatabaseRequest<Label> {

    public final Label label;
    public final LabelRepository.LabelRemovedListener listener;
    public final int labelId;

    public LabelLoadRequest(LabelDatabase context, Label label, int labelId, LabelRepository.LabelRemovedListener listener) {
        super(context);
        this.label = label;
        this.listener = listener;
        this.labelId = labelId;
    }

    @Override
    public Label execute() {
        return context.addLabel(label, labelId);
    }

    @Override
    public void deliver(Label result) {
        // A null result, or no listener, means nobody is notified.
        if(listener != null && result != null) {
            listener.onLabelRemoved(result.getPackageName());
        }
    }
}
