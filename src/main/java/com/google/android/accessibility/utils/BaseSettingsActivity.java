package com.google.android.accessibility.utils;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceFragmentCompat;

/**
 * Base of the settings screens: an activity whose whole content is the preference fragment that
 * the subclass supplies.
 */
public abstract class BaseSettingsActivity extends AppCompatActivity {

    /** The fragment that shows this screen's preferences. */
    public abstract PreferenceFragmentCompat createPreferenceFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs first, so any fragment restored from saved state is then replaced by the new one.
        // commit is asynchronous; the fragment is added after onCreate returns.
        super.onCreate(savedInstanceState);
        // Always asks the subclass again, so what it prepares alongside the fragment (the defaults
        // maps of the gesture and sound screens) is there after a re-creation too.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(android.R.id.content, createPreferenceFragment())
                .commit();
    }
}
