package ads.internal.client.binder;

import android.os.IBinder;

import dynamic.wrapper.h_2;
import ads.webview.p1;

@p1
public class MobileAdsSettingsCreator extends h_2 {
    public MobileAdsSettingsCreator() {
        super("com.google.android.gms.ads.MobileAdsSettingManagerCreatorImpl");
    }

    @Override
    public Object a(IBinder iBinder) {
        return createFromBinder(iBinder);
    }

    public MobileAdsSettingsCreatorBinder createFromBinder(IBinder iBinder) {
        return MobileAdsSettingsCreatorBinder.Stub.asInterface(iBinder);
    }
}
