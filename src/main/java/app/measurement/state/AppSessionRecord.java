/*
 * Holds one app's session state as public fields, read and written through accessors that each
 * call owner.checkAccess() before touching a field. Each setter compares the new value with the
 * old one, primitives with != and strings through Values.changed, and ORs the result into dirty. A
 * value that changes and is later changed back therefore still leaves the record marked dirty.
 * Only resetDirty clears the flag, so a caller can persist the record when it is dirty and then
 * reset it. incrementBundleIndex is the one mutator that marks dirty without comparing values, and
 * it wraps the index to zero past Integer.MAX_VALUE.
 */
package app.measurement.state;

import android.text.TextUtils;

import app.common.util.Preconditions;

public class AppSessionRecord {

    /**
     * Controller against which every accessor, and the constructor, performs checkAccess.
     */
    public final MeasurementController owner;

    /**
     * Final, so it keeps the value passed to the constructor for the record's whole life.
     */
    public final String appId;
    public String appInstanceId;
    public String firebaseInstanceId;
    public String adId;
    public long bundleIndex;
    public long firstOpenTime;
    public long lastOpenTime;
    public String referrer;
    public String appVersion;
    public long screenTime;
    public long lastScreenTime;
    public boolean measurementEnabled;
    public long sessionDuration;
    public long engagementTime;
    public long crashCount;
    public long lastEngagementTime;
    /**
     * Accumulates through |= across setters, so one real change keeps it true until resetDirty
     * runs, even if a later setter stores an equal value.
     */
    public boolean dirty;
    public long sessionCount;
    public long eventCount;

    public AppSessionRecord(MeasurementController controller, String appId) {
        Preconditions.checkNotNull(controller);
        Preconditions.checkNotEmpty(appId);
        this.owner = controller;
        this.appId = appId;
        // Runs only after owner is assigned, because the check is made through it; building a
        // record therefore needs the same access as using it.
        this.owner.checkAccess();
    }

    public void setFirstOpenTime(long timestamp) {
        owner.checkAccess();
        // With firstOpenTime at 100, setting 100 leaves dirty as it was, while setting 200 makes
        // it true.
        dirty |= firstOpenTime != timestamp;
        firstOpenTime = timestamp;
    }

    public void setReferrer(String referrer) {
        owner.checkAccess();
        // Values.changed decides whether the string differs, and its result can only raise dirty,
        // never lower it.
        dirty |= Values.changed(this.referrer, referrer);
        this.referrer = referrer;
    }

    public void setMeasurementEnabled(boolean enabled) {
        owner.checkAccess();
        dirty |= measurementEnabled != enabled;
        this.measurementEnabled = enabled;
    }

    public boolean isMeasurementEnabled() {
        owner.checkAccess();
        return measurementEnabled;
    }

    /**
     * The only way to clear dirty; call it after the changed state has been handled, or later
     * changes will be mixed with the earlier ones.
     */
    public void resetDirty() {
        owner.checkAccess();
        dirty = false;
    }

    public void setLastOpenTime(long timestamp) {
        owner.checkAccess();
        dirty |= lastOpenTime != timestamp;
        lastOpenTime = timestamp;
    }

    public void setAppInstanceId(String appInstanceId) {
        owner.checkAccess();
        dirty |= Values.changed(this.appInstanceId, appInstanceId);
        this.appInstanceId = appInstanceId;
    }

    public String getAppInstanceId() {
        owner.checkAccess();
        return appInstanceId;
    }

    public void setScreenTime(long screenTime) {
        owner.checkAccess();
        dirty |= this.screenTime != screenTime;
        this.screenTime = screenTime;
    }

    public void setFirebaseInstanceId(String guid) {
        owner.checkAccess();
        // empty ids are stored as null
        if (TextUtils.isEmpty(guid)) {
            guid = null;
        }
        // The comparison uses the normalised value, so an empty id is compared and stored as null.
        dirty |= Values.changed(firebaseInstanceId, guid);
        firebaseInstanceId = guid;
    }

    public String getFirebaseInstanceId() {
        owner.checkAccess();
        return firebaseInstanceId;
    }

    public void setLastScreenTime(long timestamp) {
        owner.checkAccess();
        dirty |= lastScreenTime != timestamp;
        lastScreenTime = timestamp;
    }

    public void setAdId(String adId) {
        owner.checkAccess();
        dirty |= Values.changed(this.adId, adId);
        this.adId = adId;
    }

    public String getAdId() {
        owner.checkAccess();
        return adId;
    }

    public void setBundleIndex(long timestamp) {
        // Negative values are rejected before the access check; zero is allowed, the same value
        // that incrementBundleIndex wraps to.
        Preconditions.checkArgument(timestamp >= 0L);
        owner.checkAccess();
        dirty |= bundleIndex != timestamp;
        bundleIndex = timestamp;
    }

    public void setAppVersion(String appVersion) {
        owner.checkAccess();
        dirty |= Values.changed(this.appVersion, appVersion);
        this.appVersion = appVersion;
    }

    public long getFirstOpenTime() {
        owner.checkAccess();
        return firstOpenTime;
    }

    public void setSessionCount(long timestamp) {
        owner.checkAccess();
        dirty |= sessionCount != timestamp;
        sessionCount = timestamp;
    }

    public long getLastOpenTime() {
        owner.checkAccess();
        return lastOpenTime;
    }

    public void setEventCount(long eventCount) {
        owner.checkAccess();
        dirty |= this.eventCount != eventCount;
        this.eventCount = eventCount;
    }

    public String getAppVersion() {
        owner.checkAccess();
        return appVersion;
    }

    public void setSessionDuration(long length) {
        owner.checkAccess();
        dirty |= sessionDuration != length;
        sessionDuration = length;
    }

    public long getScreenTime() {
        owner.checkAccess();
        return screenTime;
    }

    public void setEngagementTime(long length) {
        owner.checkAccess();
        dirty |= engagementTime != length;
        engagementTime = length;
    }

    public long getLastScreenTime() {
        owner.checkAccess();
        return lastScreenTime;
    }

    public void setCrashCount(long length) {
        owner.checkAccess();
        dirty |= crashCount != length;
        crashCount = length;
    }

    public long getBundleIndex() {
        owner.checkAccess();
        return bundleIndex;
    }

    public void setLastEngagementTime(long timestamp) {
        owner.checkAccess();
        dirty |= lastEngagementTime != timestamp;
        lastEngagementTime = timestamp;
    }

    public long getSessionCount() {
        owner.checkAccess();
        return sessionCount;
    }

    public long getEventCount() {
        owner.checkAccess();
        return eventCount;
    }

    public void incrementBundleIndex() {
        owner.checkAccess();
        // Computed as a long, so a bundleIndex of 2147483647 yields 2147483648 instead of
        // overflowing an int; that exceeds Integer.MAX_VALUE, so the overflow is logged and the
        // index becomes 0.
        long index = bundleIndex + 1L;

        if (index > Integer.MAX_VALUE) {
            owner.getLogger().channel().log("Bundle index overflow");
            index = 0L;
        }
        // Set without a comparison: from any non-negative old index the new one differs, either
        // old + 1 or the wrap to 0.
        dirty = true;
        bundleIndex = index;
    }

    public long getSessionDuration() {
        owner.checkAccess();
        return sessionDuration;
    }

    public long getEngagementTime() {
        owner.checkAccess();
        return engagementTime;
    }

    public long getCrashCount() {
        owner.checkAccess();
        return crashCount;
    }

    public long getLastEngagementTime() {
        owner.checkAccess();
        return lastEngagementTime;
    }

    public String getReferrer() {
        owner.checkAccess();
        return referrer;
    }

    /**
     * Still goes through checkAccess even though appId is final, keeping reads under the same rule
     * as writes.
     */
    public String getAppId() {
        owner.checkAccess();
        return appId;
    }
}
