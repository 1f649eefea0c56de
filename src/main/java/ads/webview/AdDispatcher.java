/*
 * Both methods, for checking whether a config can show and resolving an ad unit's tab, throw
 * NullPointerException when called.
 */
package ads.webview;

@Keep
public class AdDispatcher {

    public boolean canShow(AdRequestConfig config) {
        throw null;
    }

    public AdTab resolveTab(String adUnitId) {
        throw null;
    }
}
