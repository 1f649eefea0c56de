/*
 * Keeps one process-wide client UUID in a static field, backed by the push_client_uuid preference.
 * initUuid fills the field once, either by parsing the stored string or, when none is stored, with
 * a new random UUID. saveUuid replaces the value and writes its string to preferences. getUuid
 * returns the current value, which is null until one of the other two has set it.
 */
package app.model;

import android.content.Context;
import android.content.SharedPreferences;

import device.input.PrefsHelper;

import common.util.EmptyChecks;

import java.util.UUID;

public class PushUuid {
    public static UUID uuid;

    public static void initUuid(Context context) {
        // double-checked initialization
        if (uuid == null) {
            synchronized (PushUuid.class) {
                if (uuid == null) {
                    SharedPreferences sp = PrefsHelper.getSharedPreferences(context.getApplicationContext());
                    String uuidInPreference = sp.getString("push_client_uuid", "");
                    if (!EmptyChecks.isEmpty(uuidInPreference)) {
                        try {
                            uuid = UUID.fromString(uuidInPreference);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        uuid = UUID.randomUUID();
                    }
                }
            }
        }
    }

    /**
     * UUID.fromString throws IllegalArgumentException on a malformed string, before the field or
     * the preference is changed.
     */
    public static void saveUuid(String uuidString, Context context) {
        uuid = UUID.fromString(uuidString);
        PrefsHelper.getSharedPreferences(context.getApplicationContext()).edit()
                .putString("push_client_uuid", uuidString).apply();
    }

    public static UUID getUuid() {
        return uuid;
    }
}
