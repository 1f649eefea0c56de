/*
 * A single no-argument start method, returning nothing, for implementers to run.
 */
package ads.internal.client.binder;

public interface Startable {
    void start();
}
