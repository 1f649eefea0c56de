package ads.internal.client.binder;

import android.os.IBinder;

import dynamic.wrapper.h_2;
import ads.webview.p1;

@p1
public class AdManagerCreator extends h_2 {
    public AdManagerCreator() {
        super("com.google.android.gms.ads.AdManagerCreatorImpl");
    }

    @Override
    public Object a(IBinder iBinder) {
        return createFromBinder(iBinder);
    }

    public AdManagerCreatorBinder createFromBinder(IBinder iBinder) {
        return AdManagerCreatorBinder.Stub.asInterface(iBinder);
    }
}
