/*
 * Clears state and then commits it in the background, but only when the database reports itself
 * ready. The callback runs only on a true result.
 */
package app.label;

import app.main.shared.core.data.label.LabelDatabase;

public class LabelSyncRequest extends DatabaseRequest<Boolean> {

    public SyncCallback callback;

    public LabelSyncRequest(
            LabelDatabase context,
            SyncCallback callback) {
        super(context);
        this.callback = callback;
    }

    @Override
    public Boolean execute() {
        // A database that is not ready returns false before any state is cleared, so no partial
        // clear happens.
        if(!context.isReady()) {
            return false;
        }

        // The clear has to come before the commit. The boolean returned by the commit is the
        // request's result.
        context.clearState(1);

        return context.commitState(2, 0);
    }

    @Override
    public void deliver(Boolean result) {
        // The null check guards the unboxing. A false or null result means onDone is not called.
        if(callback != null && result != null && result) {
            callback.onDone();
        }
    }

    public interface SyncCallback {
        void onDone();
    }
}
