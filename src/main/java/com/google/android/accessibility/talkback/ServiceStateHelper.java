package com.google.android.accessibility.talkback;

import app.prefs.AppContext;

/**
 * The state of the running accessibility service, as the settings screens ask for it.
 * AppContext.getServiceState(): 0 inactive, 1 active, 2 suspended.
 */
public final class ServiceStateHelper {

    private static final ServiceStateHelper INSTANCE = new ServiceStateHelper();

    private ServiceStateHelper() {
    }

    /** Null while the service is not running. */
    public static ServiceStateHelper getInstance() {
        // The instance always exists; null only signals that AppContext has none.
        return AppContext.getInstance() == null ? null : INSTANCE;
    }

    public static boolean isServiceActive() {
        // Suspended (2) counts as active; only 0 is inactive.
        return AppContext.getServiceState() != 0;
    }

    public boolean isSuspended() {
        return AppContext.getServiceState() == 2;
    }
}
