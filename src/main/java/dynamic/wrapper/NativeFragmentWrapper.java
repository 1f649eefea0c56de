/*
 * Adapts a platform android.app.Fragment to the FragmentWrapper binder stub, so the stub's
 * transaction dispatch lands in these methods, and each method forwards to the wrapped fragment.
 * Related fragments come back as new NativeFragmentWrapper instances. Views, resources and the
 * activity pass through ObjectWrappers in both directions.
 */
package dynamic.wrapper;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * Suppresses lint's warning about platform calls that are newer than the module's minimum API
 * level.
 */
@SuppressLint("NewApi")
public final class NativeFragmentWrapper extends FragmentWrapper.FragmentWrapperStub {

	/**
	 * Every method dereferences this field, so it must not be null; wrap maps a null fragment to a
	 * null wrapper instead of creating one.
	 */
	public Fragment fragment;

	public NativeFragmentWrapper(Fragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * Returning null for a null fragment lets the stub send a null binder for a missing target or
	 * parent fragment.
	 */
	public static NativeFragmentWrapper wrap(Fragment fragment) {
		return fragment != null ? new NativeFragmentWrapper(fragment) : null;
	}

	@Override
	public int getTargetRequestCode() {
		return fragment.getTargetRequestCode();
	}

	@Override
	public FragmentWrapper getTargetFragmentWrapper() {
		// A new wrapper is created on each call, so two calls for the same target return distinct
		// objects.
		return wrap(fragment.getTargetFragment());
	}

	@Override
	public boolean isInLayout() {
		return fragment.isInLayout();
	}

	@Override
	public ObjectWrapper getResourcesWrapper() {
		return ObjectWrappers.wrap(fragment.getResources());
	}

	@Override
	public void startActivity(Intent intent) {
		fragment.startActivity(intent);
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		fragment.startActivityForResult(intent, requestCode);
	}

	@Override
	public void setHasOptionsMenu(boolean hasMenu) {
		fragment.setHasOptionsMenu(hasMenu);
	}

	@Override
	public ObjectWrapper getViewWrapper() {
		return ObjectWrappers.wrap(fragment.getView());
	}

	@Override
	public void setUserVisibleHint(boolean isVisible) {
		fragment.setUserVisibleHint(isVisible);
	}

	@Override
	public void unregisterForContextMenu(ObjectWrapper wrapper) {
		// The cast throws ClassCastException if the wrapper does not hold a View;
		// registerForContextMenu below has the same precondition.
		final View view = (View) ObjectWrappers.unwrap(wrapper);
		fragment.unregisterForContextMenu(view);
	}

	@Override
	public void setMenuVisibility(boolean menuVisible) {
		fragment.setMenuVisibility(menuVisible);
	}

	@Override
	public void registerForContextMenu(ObjectWrapper wrapper) {
		final View view = (View) ObjectWrappers.unwrap(wrapper);
		fragment.registerForContextMenu(view);
	}

	@Override
	public void setRetainInstance(boolean retain) {
		fragment.setRetainInstance(retain);
	}

	@Override
	public int getId() {
		return fragment.getId();
	}

	@Override
	public boolean isVisible() {
		return fragment.isVisible();
	}

	@Override
	public boolean isHidden() {
		return fragment.isHidden();
	}

	@Override
	public String getTag() {
		return fragment.getTag();
	}

	@Override
	public boolean getUserVisibleHint() {
		return fragment.getUserVisibleHint();
	}

	@Override
	public boolean isRemoving() {
		return fragment.isRemoving();
	}

	@Override
	public boolean isResumed() {
		return fragment.isResumed();
	}

	@Override
	public boolean isAdded() {
		return fragment.isAdded();
	}

	@Override
	public FragmentWrapper getParentFragmentWrapper() {
		return wrap(fragment.getParentFragment());
	}

	@Override
	public boolean isDetached() {
		return fragment.isDetached();
	}

	@Override
	public Bundle getArguments() {
		return fragment.getArguments();
	}

	@Override
	public boolean getRetainInstance() {
		return fragment.getRetainInstance();
	}

	@Override
	public ObjectWrapper getActivityWrapper() {
		return ObjectWrappers.wrap(fragment.getActivity());
	}

}
