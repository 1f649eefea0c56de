/*
 * Subclasses the crash reporter's crash-handle callback only to make onCrashHandleStart
 * synchronized, delegating unchanged to the superclass so concurrent crash reports enter it one at
 * a time.
 */
package app.accessibility;

import com.tencent.bugly.crashreport.CrashReport;

import java.util.Map;

public class SynchronizedResultMap extends CrashReport.CrashHandleCallback {
    @Override
    public synchronized Map<String, String> onCrashHandleStart(int errorCode, String actualValue, String nodeID, String eventName) {
        return super.onCrashHandleStart(errorCode, actualValue, nodeID, eventName);
    }
}
