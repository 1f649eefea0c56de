/*
 * Lists the fragment lifecycle calls that LifecycleFragment forwards or replays to a loaded
 * delegate: inflation and creation, view creation and destruction, start, resume, pause, stop,
 * state saving, low memory and destroy. The View returned by onCreateView is the one
 * LifecycleFragment places in its container.
 */
package dynamic.wrapper;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public interface LifecycleDelegate
{
	 public abstract void onStart();
     
     public abstract void onStop();
     
     public abstract void onPause();
     
     public abstract void onResume();
     
     public abstract View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState);
     
     public abstract void onInflate(Activity activity, Bundle attrs, Bundle savedInstanceState);
     
     public abstract void onSaveInstanceState(Bundle outState);
     
     public abstract void onDestroyView();
     
     public abstract void onLowMemory();
     
     public abstract void onDestroy();
     
     public abstract void onCreate(Bundle savedInstanceState);
}
