/*
 * Declares setters and getters for an ad request's listener, configuration, unit id, sizes,
 * correlator, video listener and manual-impression flag. Every method body is throw null, so each
 * call throws NullPointerException and nothing is stored or returned.
 */
package ads.internal.client.binder;

import ads.webview.p1;

@p1
public class AdRequestBridge {
    /**
     * Throws NullPointerException before touching its argument; callers must not expect any method
     * in this class to return normally.
     */
    public void setAdListener(d.b.a.c.f.a_2 adListener) {
        throw null;
    }

    public void setRequestConfig(d.b.a.c.f.f.b_2 requestConfig) {
        throw null;
    }

    public void setAdUnitId(String adUnitId) {
        throw null;
    }

    /**
     * Takes varargs, so callers may pass zero or more sizes or an array, and the call still
     * throws.
     */
    public void setAdSizes(d.b.a.c.f.b_2... adSizes) {
        throw null;
    }

    public void setAppEventListener(d.b.a.c.f.e_2 appEventListener) {
        throw null;
    }

    public void setCorrelator(d.b.a.c.f.f.a_2 correlator) {
        throw null;
    }

    public void setVideoListener(d.b.a.c.f.i.a_2 videoListener) {
        throw null;
    }

    public void setManualImpressions(boolean manualImpressions) {
        throw null;
    }

    /**
     * The getters throw as well, so none of them can be used to read back a value.
     */
    public String getMediationAdapterClassName() {
        throw null;
    }

    public d.b.a.c.f.a_2 getAdListener() {
        throw null;
    }

    public d.b.a.c.f.b_2 getAdSize() {
        throw null;
    }

    public d.b.a.c.f.b_2[] getAdSizes() {
        throw null;
    }

    public String getAdUnitId() {
        throw null;
    }

    public d.b.a.c.f.f.a_2 getCorrelator() {
        throw null;
    }

    public d.b.a.c.f.f.b_2 getRequestConfig() {
        throw null;
    }

    public d.b.a.c.f.i.a_2 getVideoListener() {
        throw null;
    }

    public void setAllowedSizes(d.b.a.c.f.b_2... adSizes) {
        throw null;
    }
}
