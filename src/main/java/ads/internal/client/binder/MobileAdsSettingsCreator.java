/*
 * Requests a remote creator under a fixed class name through RemoteCreator and converts the binder
 * it receives into a MobileAdsSettingsCreatorBinder.
 */
package ads.internal.client.binder;

import android.os.IBinder;

import com.google.android.gms.dynamic.RemoteCreator;

import ads.webview.Keep;

@Keep
public class MobileAdsSettingsCreator extends RemoteCreator<MobileAdsSettingsCreatorBinder> {
    public MobileAdsSettingsCreator() {
        super("com.google.android.gms.ads.MobileAdsSettingManagerCreatorImpl");
    }

    @Override
    protected MobileAdsSettingsCreatorBinder getRemoteCreator(IBinder iBinder) {
        return createFromBinder(iBinder);
    }

    public MobileAdsSettingsCreatorBinder createFromBinder(IBinder iBinder) {
        return MobileAdsSettingsCreatorBinder.Stub.asInterface(iBinder);
    }
}
