/*
 * Loads every label from the database in the background and passes the list, null included, to an
 * optional callback on delivery.
 */
package app.label;

import app.main.shared.core.data.label.Label;
import app.main.shared.core.data.label.LabelDatabase;

import java.util.List;

public class LabelListRequest extends DatabaseRequest<List<Label>> {

    public LabelListCallback callback;

    public LabelListRequest(
            LabelDatabase context, LabelListCallback callback) {
        super(context);
        this.callback = callback;
    }

    @Override
    public List<Label> execute() {
        return context.getAllLabels();
    }

    @Override
    public void deliver(List<Label> labels) {
        // The callback is optional. Without one, the loaded list is dropped.
        if(callback != null) callback.onLoaded(labels);
    }

    public interface LabelListCallback {
        void onLoaded(List<Label> labels);
    }
}
