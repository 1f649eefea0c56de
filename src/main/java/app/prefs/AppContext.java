package app.prefs;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.AccessibilityService.SoftKeyboardController;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityWindowInfo;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import com.velsatro.huishuo.R;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.prefs.floating.node.FloatingNode;
import app.shortcut2.ShortcutManagerImp;
import d.b.a.a.b.x1.l.FloatingEvents;
import device.input.PrefsHelper;
import device.input.KeyEventListener;
import device.input.speech.SpeechController;
import k.a.shortcut.SoundKey;
import k.a.shortcut.SoundPlayer;
import pcg.talkbackplus.TalkBackService;
import shared.android.accessibility.service.core.config.ConfigManager;
import shared.android.accessibility.service.utils.feedback.EventId;

/**
 * Base of the accessibility service. It keeps the running instance, owns speech and sound/vibration
 * feedback, reads the app's preferences and passes what the system delivers on to the hooks the
 * service overrides: accessibility events to {@link #handleAccessibilityEvent}, system gestures to
 * {@link #handleKeyCode}, key events to the registered key listeners, screen changes to the
 * registered screen-state listeners and preference changes to {@link #onSharedPreferenceChanged}.
 */
public abstract class AppContext extends AccessibilityService
        implements SharedPreferences.OnSharedPreferenceChangeListener {

    private static final String TAG = "AppContext";

    public static final int SERVICE_STATE_INACTIVE = 0;
    public static final int SERVICE_STATE_ACTIVE = 1;

    /** The running service; set by the service itself before its base onCreate runs. */
    public static TalkBackService instance;

    /**
     * Volatile because getServiceState may be called from other threads than the one that connects
     * or destroys the service.
     */
    private static volatile int serviceState = SERVICE_STATE_INACTIVE;

    private SpeechController speech;
    private FeedbackController feedback;
    private SharedPreferences prefs;
    private final ConfigManager configManager = new ConfigManager();
    private final ControllerRegistry controllerRegistry = new ControllerRegistry();
    private final List<KeyEventListener> keyEventListeners = new CopyOnWriteArrayList<>();
    private final KeyMapper keyMapper = new KeyMapper();
    private final FocusTracker focusTracker = new FocusTracker();
    private FloatingNode lastScreen;

    /** Set when the overlay was hidden on purpose (leaving shortcut mode). */
    public volatile boolean overlayHidden;
    /** Set when an event told that the windows on screen changed. */
    public volatile boolean windowsChanged;
    /** Set right before the service switches the soft keyboard's show mode itself. */
    public volatile boolean keyboardSwitchPending;

    public static TalkBackService getInstance() {
        return instance;
    }

    /** 0: not running or not connected, 1: connected. */
    public static int getServiceState() {
        // A missing instance counts as inactive whatever the state field holds.
        return instance == null ? SERVICE_STATE_INACTIVE : serviceState;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // PrefsHelper is initialised before any of its getters are used below.
        PrefsHelper.init(this);
        speech = new SpeechController(this);
        // Feedback is built on the speech controller, so speech is created first.
        feedback = new FeedbackController(this, speech);
        prefs = PrefsHelper.getSharedPreferences(this);
        // The service itself is the listener, so it stays registered until onDestroy unregisters
        // it.
        prefs.registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onServiceConnected() {
        super.onServiceConnected();
        // Active only once the system has connected the service, not already in onCreate.
        serviceState = SERVICE_STATE_ACTIVE;
        getSoftKeyboardController().addOnShowModeChangedListener(
                (SoftKeyboardController controller, int showMode) -> {
                    Log.d(TAG, "soft keyboard show mode " + showMode
                            + (keyboardSwitchPending ? " (switched by service)" : ""));
                    // Cleared on every show-mode change, so the flag marks only the next change.
                    keyboardSwitchPending = false;
                });
    }

    @Override
    public void onDestroy() {
        // Marked inactive first, so getServiceState reports off while teardown runs.
        serviceState = SERVICE_STATE_INACTIVE;
        if (prefs != null) {
            prefs.unregisterOnSharedPreferenceChangeListener(this);
        }
        if (feedback != null) {
            // Feedback stops before the speech controller it was built on.
            feedback.shutdown();
        }
        if (speech != null) {
            speech.shutdown();
        }
        keyEventListeners.clear();
        controllerRegistry.listeners.clear();
        // A newer service that has already set itself as the instance is left in place.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /** Called for every change in the app's preferences file. */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        if (event == null) {
            return;
        }
        // Whether the service consumed the event does not matter; window changes are still
        // checked.
        handleAccessibilityEvent(event);
        int type = event.getEventType();
        if (type == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED
                || type == AccessibilityEvent.TYPE_WINDOWS_CHANGED) {
            checkScreenState(new EventId(event.getEventTime(), type));
        }
    }

    /** The service's handling of one accessibility event; true when it was consumed. */
    public boolean handleAccessibilityEvent(AccessibilityEvent event) {
        return false;
    }

    /**
     * The service's handling of a system gesture (an AccessibilityService GESTURE_* id); true when
     * it was consumed. A gesture it leaves is carried out as the user mapped it (see
     * {@link KeyMapper}).
     */
    public boolean handleKeyCode(int gestureId) {
        return false;
    }

    @Override
    public boolean onGesture(int gestureId) {
        // The service's own handling comes first; only a gesture it leaves falls back to the
        // user's mapping.
        if (handleKeyCode(gestureId)) {
            return true;
        }
        // False for an unmapped gesture, which leaves it to the system.
        return keyMapper.perform(gestureId);
    }

    @Override
    public boolean onKeyEvent(KeyEvent event) {
        EventId eventId = new EventId(event.getEventTime(), event.getKeyCode());
        for (KeyEventListener listener : keyEventListeners) {
            // Disabled listeners are skipped; the first one that consumes the key stops it from
            // reaching the listeners after it and the foreground app.
            if (!listener.isDisabled() && listener.onKeyEvent(event, eventId)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onInterrupt() {
        interruptFeedback(null);
    }

    /** Adds a listener for the key events the service receives. */
    public void addShortcutController(KeyEventListener listener) {
        // A listener added twice is kept once.
        if (listener != null && !keyEventListeners.contains(listener)) {
            keyEventListeners.add(listener);
        }
    }

    /** The listeners told about screen-state changes. */
    public ControllerRegistry getControllerRegistry() {
        return controllerRegistry;
    }

    public ConfigManager getConfigManager() {
        return configManager;
    }

    public SpeechController getSpeechController() {
        return speech;
    }

    public FeedbackController getFeedbackController() {
        return feedback;
    }

    public KeyMapper getKeyMapper() {
        return keyMapper;
    }

    public FocusTracker getFocusTracker() {
        return focusTracker;
    }

    /** Reads a boolean preference; the default is the bool resource defaultResId. */
    public boolean getBooleanPref(int keyResId, int defaultResId) {
        // Read fresh on every call; nothing is cached.
        return PrefsHelper.getSharedPreferences(this)
                .getBoolean(getString(keyResId), getResources().getBoolean(defaultResId));
    }

    /** Stops the speech and the vibration in progress. */
    public void interruptFeedback(EventId eventId) {
        if (feedback != null) {
            feedback.interrupt();
        }
    }

    /** Plays the sound the user chose for the key. */
    public void playSound(SoundKey key) {
        // Holds only while the running subclass is TalkBackService; any other subclass fails this
        // cast.
        SoundPlayer.getInstance((TalkBackService) this).playSound(key);
    }

    /** Marks that the service itself is about to switch the soft keyboard's show mode. */
    public void prepareKeyboardSwitch() {
        keyboardSwitchPending = true;
    }

    /** Silences what is being said, so automated navigation starts without stale speech. */
    public void prepareNavigation() {
        interruptFeedback(null);
    }

    public void setOverlayHidden(boolean hidden) {
        overlayHidden = hidden;
    }

    public void setWindowsChanged(boolean changed) {
        windowsChanged = changed;
    }

    /** True while an input method window (a soft keyboard) is on screen. */
    public boolean isInputWindowShown() {
        // False also when the window list is empty.
        for (AccessibilityWindowInfo window : getWindows()) {
            if (window.getType() == AccessibilityWindowInfo.TYPE_INPUT_METHOD) {
                return true;
            }
        }
        return false;
    }

    private void checkScreenState(EventId eventId) {
        AccessibilityNodeInfo root = getRootInActiveWindow();
        // With no active root, window id -1 and a null package stand for "no window", a screen of
        // its own.
        FloatingNode current = root == null
                ? new FloatingNode(-1, null)
                : new FloatingNode(root.getWindowId(),
                        root.getPackageName() == null ? null : root.getPackageName().toString());
        FloatingNode previous = lastScreen;
        // An unchanged screen is reported to no one.
        if (current.sameScreen(previous)) {
            return;
        }
        // Stored before listeners run, so the next event compares with this screen even if a
        // listener throws.
        lastScreen = current;
        long now = SystemClock.uptimeMillis();
        for (FloatingEvents.Listener listener : controllerRegistry.listeners) {
            // The first listener that handles the change ends the round.
            if (listener.onFloatingEvent(current, previous, now, eventId)) {
                break;
            }
        }
    }

    /** The screen-state listeners, told in the order they registered until one handles a change. */
    public static class ControllerRegistry {
        public final List<FloatingEvents.Listener> listeners = new CopyOnWriteArrayList<>();

        public void register(FloatingEvents.Listener listener) {
            // A listener registered twice is told once.
            if (listener != null && !listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    /**
     * The user's mapping of the two-part system gestures to actions: each has a preference whose
     * value is one of the shortcut_value_* strings (back, home, overview, notifications, shortcut
     * mode or unassigned).
     */
    public class KeyMapper {

        /** The action value set for the gesture, or null for an id without a preference. */
        public String getKeyName(int gestureId) {
            int[] pref = prefFor(gestureId);
            if (pref == null) {
                return null;
            }
            // An unset preference falls back to the gesture's own default string.
            return PrefsHelper.getSharedPreferences(AppContext.this)
                    .getString(getString(pref[0]), getString(pref[1]));
        }

        /** Carries out the action mapped to the gesture; false when nothing is mapped. */
        public boolean perform(int gestureId) {
            String value = getKeyName(gestureId);
            if (value == null) {
                return false;
            }
            // Saved values are compared with the string resources, so changing a shortcut_value_*
            // string makes earlier saved values match nothing.
            if (value.equals(getString(R.string.shortcut_value_back))) {
                return performGlobalAction(GLOBAL_ACTION_BACK);
            } else if (value.equals(getString(R.string.shortcut_value_home))) {
                return performGlobalAction(GLOBAL_ACTION_HOME);
            } else if (value.equals(getString(R.string.shortcut_value_overview))) {
                return performGlobalAction(GLOBAL_ACTION_RECENTS);
            } else if (value.equals(getString(R.string.shortcut_value_notifications))) {
                return performGlobalAction(GLOBAL_ACTION_NOTIFICATIONS);
            } else if (value.equals(getString(R.string.shortcut_value_active_talkbackplus))) {
                ((TalkBackService) AppContext.this).showOverlay();
                ((ShortcutManagerImp) ((TalkBackService) AppContext.this).getShortcutController()).enterShortcutMode();
                // Shortcut mode counts as handled once the overlay is shown and the mode entered;
                // both casts hold only for a TalkBackService whose controller is a
                // ShortcutManagerImp.
                return true;
            }
            // Unassigned or unknown values leave the gesture to the system.
            return false;
        }

        /** Key and default string ids of the gesture's preference. */
        private int[] prefFor(int gestureId) {
            // Only the eight two-direction swipes have a preference; single swipes and other ids
            // give null.
            switch (gestureId) {
                case GESTURE_SWIPE_LEFT_AND_UP:
                    return new int[]{R.string.pref_shortcut_left_and_up_key, R.string.pref_shortcut_left_and_up_default};
                case GESTURE_SWIPE_LEFT_AND_DOWN:
                    return new int[]{R.string.pref_shortcut_left_and_down_key, R.string.pref_shortcut_left_and_down_default};
                case GESTURE_SWIPE_RIGHT_AND_UP:
                    return new int[]{R.string.pref_shortcut_right_and_up_key, R.string.pref_shortcut_right_and_up_default};
                case GESTURE_SWIPE_RIGHT_AND_DOWN:
                    return new int[]{R.string.pref_shortcut_right_and_down_key, R.string.pref_shortcut_right_and_down_default};
                case GESTURE_SWIPE_UP_AND_LEFT:
                    return new int[]{R.string.pref_shortcut_up_and_left_key, R.string.pref_shortcut_up_and_left_default};
                case GESTURE_SWIPE_UP_AND_RIGHT:
                    return new int[]{R.string.pref_shortcut_up_and_right_key, R.string.pref_shortcut_up_and_right_default};
                case GESTURE_SWIPE_DOWN_AND_LEFT:
                    return new int[]{R.string.pref_shortcut_down_and_left_key, R.string.pref_shortcut_down_and_left_default};
                case GESTURE_SWIPE_DOWN_AND_RIGHT:
                    return new int[]{R.string.pref_shortcut_down_and_right_key, R.string.pref_shortcut_down_and_right_default};
                default:
                    return null;
            }
        }
    }

    /** Finds the node that has focus in the active window. */
    public class FocusTracker {

        /**
         * The node with accessibility focus; without one, the node with input focus when
         * useInputFocusIfEmpty is set. Null when neither exists.
         */
        public AccessibilityNodeInfoCompat findFocusedNode(boolean useInputFocusIfEmpty) {
            AccessibilityNodeInfo node = findFocus(AccessibilityNodeInfo.FOCUS_ACCESSIBILITY);
            if (node == null && useInputFocusIfEmpty) {
                node = findFocus(AccessibilityNodeInfo.FOCUS_INPUT);
            }
            // Wrapped for compat callers; null when no node had either focus.
            return node == null ? null : AccessibilityNodeInfoCompat.wrap(node);
        }
    }
}
