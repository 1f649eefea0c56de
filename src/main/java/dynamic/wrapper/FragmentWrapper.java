/*
 * Exposes a fragment's state and actions over Binder under the descriptor
 * "com.google.android.gms.dynamic.IFragmentWrapper". The interface lists the operations.
 * FragmentWrapperStub is the receiving side: its onTransact maps each transaction code to one of
 * those methods, unpacks arguments from the data parcel and writes results to the reply.
 * Fragments, views, resources and activities cross the boundary only as FragmentWrapper or
 * ObjectWrapper binders, while plain values travel as ints, strings, Bundles and Intents. A
 * concrete subclass supplies the method bodies.
 */
package dynamic.wrapper;

import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface FragmentWrapper extends IInterface {

	int getTargetRequestCode();

	FragmentWrapper getTargetFragmentWrapper();

	boolean isInLayout();

	ObjectWrapper getResourcesWrapper();

	void startActivity(Intent intent);

	void startActivityForResult(Intent intent, int requestCode);

	void setHasOptionsMenu(boolean hasMenu);

	ObjectWrapper getViewWrapper();

	void setUserVisibleHint(boolean isVisible);

	void unregisterForContextMenu(ObjectWrapper view);

	void setMenuVisibility(boolean menuVisible);

	void registerForContextMenu(ObjectWrapper view);

	void setRetainInstance(boolean retain);

	int getId();

	boolean isVisible();

	boolean isHidden();

	String getTag();

	boolean getUserVisibleHint();

	boolean isRemoving();

	boolean isResumed();

	boolean isAdded();

	FragmentWrapper getParentFragmentWrapper();

	boolean isDetached();

	Bundle getArguments();

	boolean getRetainInstance();

	ObjectWrapper getActivityWrapper();

	/**
	 * Binder base for implementations; a subclass overrides the interface methods and inherits the
	 * dispatch below.
	 */
	public abstract class FragmentWrapperStub extends Binder implements FragmentWrapper {

		public FragmentWrapperStub() {
			// Registering itself under the descriptor lets queryLocalInterface on this binder
			// return the object directly when caller and implementation share a process.
			attachInterface(this, "com.google.android.gms.dynamic.IFragmentWrapper");
		}

		public IBinder asBinder() {
			return this;
		}

		/**
		 * Each handled code first checks the interface token with enforceInterface, which throws
		 * if the caller wrote a different descriptor, and then calls the matching method. Each
		 * reply starts with writeNoException before any result, so the caller's side reads the
		 * exception header first.
		 */
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {

			switch (code) {
			// Answers the standard descriptor query without an interface check.
			case INTERFACE_TRANSACTION:
				reply.writeString("com.google.android.gms.dynamic.IFragmentWrapper");
				return true;
			case 2:
				data.enforceInterface("com.google.android.gms.dynamic.IFragmentWrapper");
				ObjectWrapper activityWrapper = getActivityWrapper();
				reply.writeNoException();
				// A null wrapper is sent as a null binder, which the receiving side reads back as
				// null.
				reply.writeStrongBinder(activityWrapper != null ? activityWrapper.asBinder() : null);
				return true;
			case 3:
				data.enforceInterface("com.google.android.gms.dynamic.IFragmentWrapper");
				Bundle arguments = getArguments();
				reply.writeNoException();
				// A Bundle is preceded by a presence int: 1 followed by the bundle, or just 0 for
				// null. The flag 1 passed to writeToParcel is the platform's return-value write
				// flag.
				if (arguments != null) {
					reply.writeInt(1);
					arguments.writeToParcel(reply, 1);
				} else {
					reply.writeInt(0);
				}
				return true;
			case 4:
				data.enforceInterface("com.google.android.gms.dynamic.IFragmentWrapper");
				int id = getId();
				reply.writeNoException();
				reply.writeInt(id);
				return true;
			case 5:
				data.enforceInterface("com.google.android.gms.dynamic.IFragmentWrapper");
				FragmentWrapper parentFragment = getParentFragmentWrapper();
				reply.writeNoException();
				reply.writeStrongBinder(parentFragment != null ? parentFragment.asBinder() : null);
				return true;
			case 6:
				data.enforceInterface("com.google.android.gms.dynamic.IFragmentWrapper");
				ObjectWrapper resourcesWrapper = getResourcesWrapper();
				reply.writeNoException();
				reply.writeStrongBinder(resourcesWrapper != null ? resourcesWrapper.asBinder() : null);
				return true;
			case 7:
				data.enforceInterface("com.google.android.gms.dynamic.IFragmentWrapper");
				boolean isRetain = getRetainInstance();
				reply.writeNoException();
				// Booleans travel as ints, 1 for true and 0 for false; every boolean reply below
				// uses the same encoding.
				reply.writeInt(isRetain ? 1 : 0);
				return true;
			case 8:
				data.enforceInterface("com.google.android.gms.dynamic.IFragmentWrapper");
				String tag = getTag();
				reply.writeNoException();
				reply.writeString(tag);
				return true;
			case 9:
				data.enforceInterface("com.google.android.gms.dynamic.IFragmentWrapper");
				FragmentWrapper targetFragment = getTargetFragmentWrapper();
				reply.writeNoException();
				reply.writeStrongBinder(targetFragment != null ? targetFragment.asBinder() : null);
				return true;
			case 10:
				data.enforceInterface("com.google.android.gms.dynamic.IFragmentWrapper");
				int targetCode = getTargetRequestCode();
				reply.writeNoException();
				reply.writeInt(targetCode);
				return true;
			case 11:
				data.enforceInterface("com.google.android.gms.dynamic.IFragmentWrapper");
				boolean userVisibleHint = getUserVisibleHint();
				reply.writeNoException();
				reply.writeInt(userVisibleHint ? 1 : 0);
				return true;
			case 12:
				data.enforceInterface("com.google.android.gms.dynamic.IFragmentWrapper");
				ObjectWrapper wrapper = getViewWrapper();
				reply.writeNoException();
				reply.writeStrongBinder(wrapper != null ? wrapper.asBinder() : null);
				return true;
			case 13:
				data.enforceInterface("com.google.android.gms.dynamic.IFragmentWrapper");
				boolean isAdded = isAdded();
				reply.writeNoException();
				reply.writeInt(isAdded ? 1 : 0);
				return true;
			case 14:
				data.enforceInterface("com.google.android.gms.dynamic.IFragmentWrapper");
				boolean isDetached = isDetached();
				reply.writeNoException();
				reply.writeInt(isDetached ? 1 : 0);
				return true;
			case 15:
				data.enforceInterface("com.google.android.gms.dynamic.IFragmentWrapper");
				boolean isHidden = isHidden();
				reply.writeNoException();
				reply.writeInt(isHidden ? 1 : 0);
				return true;
			case 16:
				data.enforceInterface("com.google.android.gms.dynamic.IFragmentWrapper");
				boolean inLayout = isInLayout();
				reply.writeNoException();
				reply.writeInt(inLayout ? 1 : 0);
				return true;
			case 17:
				data.enforceInterface("com.google.android.gms.dynamic.IFragmentWrapper");
				boolean isRemoving = isRemoving();
				reply.writeNoException();
				reply.writeInt(isRemoving ? 1 : 0);
				return true;
			case 18:
				data.enforceInterface("com.google.android.gms.dynamic.IFragmentWrapper");
				boolean isResumed = isResumed();
				reply.writeNoException();
				reply.writeInt(isResumed ? 1 : 0);
				return true;
			case 19:
				data.enforceInterface("com.google.android.gms.dynamic.IFragmentWrapper");
				boolean isVisible = isVisible();
				reply.writeNoException();
				reply.writeInt(isVisible ? 1 : 0);
				return true;
			case 20:
				data.enforceInterface("com.google.android.gms.dynamic.IFragmentWrapper");
				// The incoming binder is turned back into an ObjectWrapper: the local object when
				// in-process, a proxy otherwise, and null for a null binder.
				registerForContextMenu(ObjectWrapper.ObjectWrapperStub.asInterface(data.readStrongBinder()));
				reply.writeNoException();
				return true;
			case 21:
				data.enforceInterface("com.google.android.gms.dynamic.IFragmentWrapper");
				// Any nonzero int is read as true, matching the 1/0 encoding of the replies.
				setHasOptionsMenu(data.readInt() != 0);
				reply.writeNoException();
				return true;
			case 22:
				data.enforceInterface("com.google.android.gms.dynamic.IFragmentWrapper");
				setMenuVisibility(data.readInt() != 0);
				reply.writeNoException();
				return true;
			case 23:
				data.enforceInterface("com.google.android.gms.dynamic.IFragmentWrapper");
				setRetainInstance(data.readInt() != 0);
				reply.writeNoException();
				return true;
			case 24:
				data.enforceInterface("com.google.android.gms.dynamic.IFragmentWrapper");
				setUserVisibleHint(data.readInt() != 0);
				reply.writeNoException();
				return true;
			case 25:
				data.enforceInterface("com.google.android.gms.dynamic.IFragmentWrapper");
				// The Intent uses the same presence flag as the Bundle reply: a 0 int means null,
				// and no Intent data follows it.
				startActivity(data.readInt() != 0 ? (Intent) Intent.CREATOR.createFromParcel(data) : null);
				reply.writeNoException();
				return true;
			case 26:
				data.enforceInterface("com.google.android.gms.dynamic.IFragmentWrapper");
				// Java evaluates arguments left to right, so the Intent (if flagged) is unparceled
				// before the request code int; the sender must write them in that order.
				startActivityForResult(data.readInt() != 0 ? (Intent) Intent.CREATOR.createFromParcel(data) : null, data.readInt());
				reply.writeNoException();
				return true;
			case 27:
				data.enforceInterface("com.google.android.gms.dynamic.IFragmentWrapper");
				unregisterForContextMenu(ObjectWrapper.ObjectWrapperStub.asInterface(data.readStrongBinder()));
				reply.writeNoException();
				return true;
			default:
				// Codes not listed fall through to Binder's default handling, which handles the
				// framework's own codes and returns false for the rest.
				return super.onTransact(code, data, reply, flags);
			}
		}
	}
}
