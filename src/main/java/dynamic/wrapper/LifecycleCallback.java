/*
 * Receives a newly created delegate through onReady.
 */
package dynamic.wrapper;

public interface LifecycleCallback<T extends LifecycleDelegate>
{

    public abstract void onReady(T t);
}
