/*
 * Asks RemoteCreator for a creator under a fixed implementation class name and turns the binder it
 * gets back into an AdManagerCreatorBinder.
 */
package ads.internal.client.binder;

import android.os.IBinder;

import com.google.android.gms.dynamic.RemoteCreator;

import ads.webview.Keep;

@Keep
public class AdManagerCreator extends RemoteCreator<AdManagerCreatorBinder> {
    public AdManagerCreator() {
        super("com.google.android.gms.ads.AdManagerCreatorImpl");
    }

    @Override
    protected AdManagerCreatorBinder getRemoteCreator(IBinder iBinder) {
        return createFromBinder(iBinder);
    }

    public AdManagerCreatorBinder createFromBinder(IBinder iBinder) {
        return AdManagerCreatorBinder.Stub.asInterface(iBinder);
    }
}
