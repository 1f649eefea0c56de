/*
 * Binder interface for asking a remote process to create a wallet fragment. Stub.asInterface
 * returns an in-process implementation when the binder has one, and otherwise wraps the binder in
 * a Proxy. Proxy.createFragment packs the activity, fragment, options and callback into a Parcel
 * in a fixed order and sends transaction 1. It then rethrows any remote exception and turns the
 * returned binder into a RemoteWalletFragment. The order of writes must match what the receiving
 * side reads.
 */
package ads.webview;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.wallet.fragment.WalletFragmentOptions;

import dynamic.wrapper.FragmentWrapper;
import dynamic.wrapper.ObjectWrapper;

public interface WalletCreator extends IInterface {

    RemoteWalletFragment createFragment(ObjectWrapper activity, FragmentWrapper fragment,
                                        WalletFragmentOptions options, WalletCallback callback) throws RemoteException;

    abstract class Stub extends Binder implements WalletCreator {

        /**
         * A null binder yields null rather than a proxy.
         */
        public static WalletCreator asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // queryLocalInterface returns the object directly when the binder lives in this
            // process, which avoids marshalling; only a foreign binder gets wrapped in a Proxy.
            IInterface iface = binder.queryLocalInterface("com.google.android.gms.wallet.internal.IWalletDynamiteCreator");
            if (iface != null && iface instanceof WalletCreator) {
                return (WalletCreator) iface;
            }
            return new Proxy(binder);
        }

        public static class Proxy implements WalletCreator {
            public IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public RemoteWalletFragment createFragment(ObjectWrapper activity, FragmentWrapper fragment,
                                                       WalletFragmentOptions options, WalletCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // The interface token lets the receiver check that the call is meant for this
                    // descriptor before reading arguments.
                    data.writeInterfaceToken("com.google.android.gms.wallet.internal.IWalletDynamiteCreator");
                    // Null wrappers are sent as null binders, so the receiver must accept a null
                    // for each binder argument.
                    data.writeStrongBinder(activity != null ? activity.asBinder() : null);
                    data.writeStrongBinder(fragment != null ? fragment.asBinder() : null);
                    // Writing 1 or 0 first tells the receiver whether a serialized options object
                    // follows.
                    if (options != null) {
                        data.writeInt(1);
                        options.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    // Transaction code 1 selects createFragment; flags 0 make the call
                    // synchronous, so reply is filled on return.
                    remote.transact(1, data, reply, 0);
                    // Rethrows any exception the remote side wrote into the reply before the
                    // result is read.
                    reply.readException();
                    return RemoteWalletFragment.Stub.asInterface(reply.readStrongBinder());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }
        }
    }
}
