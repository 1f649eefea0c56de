package com.google.android.accessibility.talkback.password;

import android.content.Context;

import app.prefs.BoolRes;
import app.prefs.TalkBackPlusStrings;
import device.input.PrefsHelper;

/**
 * Whether passwords are spoken without headphones: the setting of the "other" settings screen.
 */
public final class SpeakPasswordService {

    private SpeakPasswordService() {
    }

    public static boolean isSpeakPasswordWithoutHeadphoneOpen(Context context) {
        // Key and default both come from resources, so this reads the same entry the settings
        // screen writes; an unset key gives the resource default.
        return PrefsHelper.getSharedPreferences(context).getBoolean(
                context.getString(TalkBackPlusStrings.pref_speak_passwords_without_headphones),
                context.getResources().getBoolean(BoolRes.pref_speak_passwords_without_headphones_default));
    }
}
