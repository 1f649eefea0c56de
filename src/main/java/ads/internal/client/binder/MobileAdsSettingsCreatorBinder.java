/*
 * Turns an IBinder into a MobileAdsSettingsCreatorBinder. It returns the local object when one
 * registered under the descriptor implements the interface, and otherwise a Proxy that only
 * exposes the binder.
 */
package ads.internal.client.binder;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface MobileAdsSettingsCreatorBinder extends IInterface {
    abstract class Stub extends Binder implements MobileAdsSettingsCreatorBinder {

        /**
         * Keeps the binder it was given; asBinder returns it unchanged, and there are no other
         * methods.
         */
        public static class Proxy implements MobileAdsSettingsCreatorBinder {
            public IBinder remote;

            public Proxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override // android.os.IInterface
            public IBinder asBinder() {
                return this.remote;
            }
        }

        public static MobileAdsSettingsCreatorBinder asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface localInterface = iBinder.queryLocalInterface("com.google.android.gms.ads.internal.client.IMobileAdsSettingManagerCreator");
            // A local object of another type is wrapped, not cast, so a mismatched registration
            // yields a Proxy instead of a ClassCastException.
            return (localInterface == null || !(localInterface instanceof MobileAdsSettingsCreatorBinder)) ? new Proxy(iBinder) : (MobileAdsSettingsCreatorBinder) localInterface;
        }
    }
}
