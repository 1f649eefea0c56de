/*
 * Forwards a fragment's lifecycle calls to a delegate that loadDelegate provides, possibly later.
 * Until the delegate exists, the creation-side calls (inflate, create, view, start, resume) are
 * queued as PendingActions ranked by lifecycle order, and any saved-state Bundles are merged into
 * savedState. The teardown calls (pause, stop, destroy view, destroy) trim the queue from its tail
 * instead. When creationCallback.onReady receives the delegate, it replays the queue in order and
 * clears it. While the delegate is missing, the view shows a Play services error message.
 */
package dynamic.wrapper;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import vendor.play.services.sdk.base.PackageUtils;
import vendor.play.services.sdk.base.PlayServicesUtil;
import vendor.play.services.sdk.base.internal.PlayServicesStatus;

import java.util.Iterator;
import java.util.LinkedList;

public abstract class LifecycleFragment<T extends LifecycleDelegate>
{
	/**
	 * A queued lifecycle call. getState gives its rank in lifecycle order, from 0 for inflate up
	 * to 5 for resume, and the teardown methods use that rank to drop entries from the tail.
	 */
	public interface PendingAction {
        int getState();
        void run(LifecycleDelegate delegate);
    }
	
	/**
	 * A subclass starts creating the delegate and must pass it to the callback's onReady.
	 * executeOrQueue calls this each time it queues an action, so it may run more than once before
	 * the delegate arrives.
	 */
	public abstract void loadDelegate(LifecycleCallback<T> callback);
	
	/**
	 * Created lazily by executeOrQueue on the first queued action and null until then.
	 */
	public LinkedList<PendingAction> pendingActions;
	public T delegate;
	/**
	 * Merged copy of every non-null saved-state Bundle received while no delegate exists;
	 * onSaveInstanceState hands it back until the delegate takes over.
	 */
	public Bundle savedState;
	
	public final LifecycleCallback<T> creationCallback = new LifecycleCallback<T>() {

		// The delegate is stored first so that each replayed action, which reads it through
		// getDelegate, can see it. Actions then run in queue order, so an inflate, create, view,
		// start sequence reaches the delegate in that order. The queue and saved state are cleared
		// afterwards because the delegate now owns that state.
		public void onReady(T newDelegate) {
			delegate = newDelegate;
			Iterator<PendingAction> pendingIterator = pendingActions.iterator();
			
			while (pendingIterator.hasNext()) {
				PendingAction pendingAction = (PendingAction) pendingIterator.next();
				pendingAction.run(delegate);
			}
			
			pendingActions.clear();
			savedState = null;
		}
		
	};
	
    public void createErrorView(FrameLayout layout) {
        buildErrorView(layout);
    }
	
	/**
	 * Reads the Play services availability status for the layout's context and shows the matching
	 * message in a vertical container. A button is added only when the status has button text, and
	 * it starts the resolution intent for that same status code.
	 */
	public static void buildErrorView(FrameLayout layout) {
		final Context context = layout.getContext();

		final int errorCode = PlayServicesUtil.getAvailabilityStatus(context);
		final String message = PlayServicesStatus.getErrorMessage(context, errorCode, PackageUtils.getAppName(context));
		String action = PlayServicesStatus.getErrorButtonText(context, errorCode);

		LinearLayout container = new LinearLayout(layout.getContext());
		container.setOrientation(LinearLayout.VERTICAL);
		container.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		layout.addView(container);

		TextView messageTextView = new TextView(layout.getContext());
		messageTextView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		messageTextView.setText(message);
		container.addView(messageTextView);

		if (action != null) {
			Button actionButton = new Button(context);
			actionButton.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			actionButton.setText(action);
			container.addView(actionButton);

			actionButton.setOnClickListener(new OnClickListener() {

				public void onClick(View view) {
					context.startActivity(PlayServicesUtil.getResolutionIntent(errorCode));
				}
			});
		}
	}
	
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		// The returned FrameLayout is a stable container: the delegate's view goes into it either
		// now or later, when the queued action replays.
		final FrameLayout wrapper = new FrameLayout(inflater.getContext());
		
		executeOrQueue(savedInstanceState, new PendingAction() {

			@Override
			public int getState() {
				return 2;
			}

			@Override
			public void run(LifecycleDelegate delegate) {
				// Clearing first removes the error view added below while the delegate was
				// missing, so only the delegate's view remains.
				wrapper.removeAllViews();
                wrapper.addView(getDelegate().onCreateView(inflater, container, savedInstanceState));
			}
		});
		
		// If loadDelegate delivered the delegate synchronously, the action has already run and no
		// error view is added. Otherwise the error view fills the container until the delegate
		// arrives.
		if (delegate == null) {
            createErrorView(wrapper);
        }
        
        return wrapper;
	}
	
	public void onStop() {
		if (delegate != null) {
            delegate.onStop();
        } else {
            // Stop undoes a queued start or resume: every action ranked 4 or higher is dropped,
            // while queued create and view actions stay.
            discardActionsFrom(4);
        }
	}
	
	// Drops queued actions whose state is at or beyond the given one
	public final void discardActionsFrom(int state) {
        // Works from the tail only. For example, a queue ranked 0,1,2,4,5 trimmed from 4 becomes
        // 0,1,2. The loop stops at the first lower rank, so entries before it stay even if they
        // rank higher.
        while (!pendingActions.isEmpty() && pendingActions.getLast().getState() >= state) {
            pendingActions.removeLast();
        }
    }
	
	
	public void onInflate(final Activity activity, final Bundle attrs, final Bundle savedInstanceState) {
		executeOrQueue(savedInstanceState, new PendingAction() {

			@Override
			public int getState() {
				return 0;
			}

			@Override
			public void run(LifecycleDelegate delegate) {
				getDelegate().onInflate(activity, attrs, savedInstanceState);
			}
		});
	}
	
	public void onCreate(final Bundle savedInstanceState) {
		executeOrQueue(savedInstanceState, new PendingAction() {

			@Override
			public int getState() {
				return 1;
			}

			@Override
			public void run(LifecycleDelegate delegate) {
				getDelegate().onCreate(savedInstanceState);
			}
		});
	}
	
	// Runs the action now if the delegate exists, else queues it and requests the delegate
	public final void executeOrQueue(Bundle savedInstanceState, PendingAction action) {
        if (delegate != null) {
            action.run(delegate);
            return;
        }

        if (pendingActions == null) {
            pendingActions = new LinkedList<PendingAction>();
        }

        pendingActions.add(action);

        // The first Bundle is cloned, so later changes the caller makes to it do not alter
        // savedState. Later bundles are merged into that copy with putAll, and newer keys
        // overwrite older ones.
        if (savedInstanceState != null) {
            if (savedState == null) {
                savedState = (Bundle) savedInstanceState.clone();
            } else {
                savedState.putAll(savedInstanceState);
            }
        }
        
        loadDelegate(creationCallback);
    }
	
	public void onDestroyView() {
		if (delegate != null) {
            delegate.onDestroyView();
        } else {
            // Destroying the view drops queued view, start and resume actions (ranks 2 and above)
            // and keeps inflate and create.
            discardActionsFrom(2);
        }
	}

	public void onSaveInstanceState(Bundle outState) {
		if (delegate != null) {
            delegate.onSaveInstanceState(outState);
        } else if (savedState != null) {
            outState.putAll(savedState);
        }
	}

	
	public void onLowMemory() {
		// Low memory is not queued; with no delegate, the call has no effect.
		if (delegate != null) {
            delegate.onLowMemory();
        }
	}

	public void onPause() {
		if (delegate != null) {
            delegate.onPause();
        } else {
            // Pause drops only a queued resume (rank 5).
            discardActionsFrom(5);
        }
	}
	
	public void onResume2() {
		// Passes no saved state, so queuing a resume leaves savedState untouched.
		executeOrQueue(null, new PendingAction() {

			@Override
			public int getState() {
				return 5;
			}

			@Override
			public void run(LifecycleDelegate delegate) {
				getDelegate().onResume();
			}
		});
	}
	
	public void onStart2() {
		executeOrQueue(null, new PendingAction() {

			@Override
			public int getState() {
				return 4;
			}

			@Override
			public void run(LifecycleDelegate delegate) {
				getDelegate().onStart();
			}
		});
	}
	
	public void onDestroy() {
		if (delegate != null) {
            delegate.onDestroy();
        } else {
            // Destroy drops everything except a queued inflate (rank 0).
            discardActionsFrom(1);
        }
	}

	public T getDelegate() {
		return this.delegate;
	}

}
