package app.accessibility;

import d.d.a.f.a_2;

import java.util.Map;

/**
 * Makes the inherited map builder synchronized.
 */
public class SynchronizedResultMap extends a_2.a_3 {
    @Override
    public synchronized Map<String, String> a(int errorCode, String actualValue, String nodeID, String eventName) {
        return super.a(errorCode, actualValue, nodeID, eventName);
    }
}
