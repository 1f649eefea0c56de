package base.talkback.core.service.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;

import app.prefs.TalkBackPlusStrings;
import device.input.PrefsHelper;

/**
 * Base of a mapping from gestures to the values chosen for them in the preferences. The map is
 * loaded when the mapping is built and again whenever a preference or the screen layout changes.
 */
public abstract class PrefMapping {
    /**
     * The value of a gesture that has nothing assigned; shared by every mapping.
     */
    public static String unassignedText;

    public SharedPreferences prefs;
    public Context mappingContext;
    public int screenLayout = Configuration.SCREENLAYOUT_SIZE_UNDEFINED;

    public final SharedPreferences.OnSharedPreferenceChangeListener prefListener =
            (sharedPreferences, key) -> loadGestureMap(sharedPreferences, mappingContext);

    public PrefMapping(Context context) {
        this.mappingContext = context;
        // Static: each new mapping overwrites it with the string of its own context.
        unassignedText = context.getString(TalkBackPlusStrings.talkbackplus_shortcut_value_unassigned);
        prefs = PrefsHelper.getSharedPreferences(context);
        prefs.registerOnSharedPreferenceChangeListener(prefListener);
        // Runs from this constructor, so a subclass's loadGestureMap sees its own fields before
        // their initializers have run.
        loadGestureMap(prefs, context);
    }

    /**
     * Reloads the map when the screen layout differs from the last one seen.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        // screenLayout starts undefined, so the first real configuration always reloads.
        if (newConfig != null && newConfig.screenLayout != screenLayout) {
            loadGestureMap(prefs, mappingContext);
            screenLayout = newConfig.screenLayout;
        }
    }

    public abstract String getDisplayTitle(Object gesture);

    public abstract void loadGestureMap(SharedPreferences pref, Context context);
}
