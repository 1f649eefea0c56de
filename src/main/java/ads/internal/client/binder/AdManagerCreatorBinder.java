/*
 * Adapts an IBinder to AdManagerCreatorBinder. asInterface prefers a same-process object
 * registered under the descriptor string, and otherwise wraps the binder in a Proxy whose only
 * behaviour is returning that binder.
 */
package ads.internal.client.binder;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface AdManagerCreatorBinder extends IInterface {
    abstract class Stub extends Binder implements AdManagerCreatorBinder {
        public static AdManagerCreatorBinder asInterface(IBinder iBinder) {
            AdManagerCreatorBinder result;
            if (iBinder == null) {
                return null;
            }
            // The descriptor must equal the one the local object was registered under; on a
            // mismatch, in-process callers get a Proxy instead.
            IInterface localInterface = iBinder.queryLocalInterface("com.google.android.gms.ads.internal.client.IAdManagerCreator");
            // A local object that does not implement this interface is wrapped rather than cast,
            // which avoids a ClassCastException.
            if (localInterface != null && (localInterface instanceof AdManagerCreatorBinder)) {
                result = (AdManagerCreatorBinder) localInterface;
            } else {
                result = new Proxy(iBinder);
            }
            return result;
        }

        /**
         * Declares nothing beyond asBinder, so a Proxy offers only access to the wrapped binder.
         */
        public static class Proxy implements AdManagerCreatorBinder {
            public IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override // android.os.IInterface
            public IBinder asBinder() {
                return this.remote;
            }
        }
    }
}
