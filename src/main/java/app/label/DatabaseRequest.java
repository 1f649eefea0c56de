package app.label;

import app.main.shared.core.data.label.LabelDatabase;

/**
 * One database operation split into a background step and a delivery step; execute's result is
 * handed to deliver unchanged.
 */
public abstract class DatabaseRequest<Result> {

    public LabelDatabase context;

    public DatabaseRequest(LabelDatabase context) {
        this.context = context;
    }

    /**
     * To be implemented in sub-classes.
     * Called on a background thread.
     */
    public abstract Result execute();

    /**
     * To be implemented in sub-classes.
     * Called back on the main thread.
     */
    public abstract void deliver(Result result);

}
