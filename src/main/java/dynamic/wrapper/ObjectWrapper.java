/*
 * Marker Binder interface under the descriptor "com.google.android.gms.dynamic.IObjectWrapper",
 * used to pass objects through the FragmentWrapper calls as binders. ObjectWrapperStub is the
 * local side and answers only the descriptor query. asInterface turns a received binder back into
 * an ObjectWrapper.
 */
package dynamic.wrapper;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ObjectWrapper extends IInterface {

	public abstract class ObjectWrapperStub extends Binder implements ObjectWrapper {

		public static ObjectWrapper asInterface(IBinder binder) {

			if (binder == null) {
				return null;
			}

			// In the same process, the binder returns the stub itself, which is used as is.
			// Otherwise the raw binder is kept in a proxy whose only operation is asBinder.
			IInterface iInterface = binder.queryLocalInterface("com.google.android.gms.dynamic.IObjectWrapper");

			if (iInterface != null && (iInterface instanceof ObjectWrapper)) {
				return (ObjectWrapper) iInterface;
			} else {
				return new ObjectWrapperProxy(binder);
			}

		}

		public ObjectWrapperStub() {
			attachInterface(this, "com.google.android.gms.dynamic.IObjectWrapper");
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {

			switch (code) {
			case INTERFACE_TRANSACTION:
				reply.writeString("com.google.android.gms.dynamic.IObjectWrapper");
				return true;
			default:
				return super.onTransact(code, data, reply, flags);
			}
		}

		public static class ObjectWrapperProxy implements ObjectWrapper {

			public IBinder binder;

			public ObjectWrapperProxy(IBinder binder) {
				this.binder = binder;
			}

			@Override
			public IBinder asBinder() {
				return binder;
			}

		}

	}

}
