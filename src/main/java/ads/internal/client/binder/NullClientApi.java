/*
 * Fallback ClientApi that ClientApiHolder uses when no implementation can be loaded; both
 * factories return null, so callers receive null instead of an ad object.
 */
package ads.internal.client.binder;

import android.app.Activity;

import ads.webview.f1;
import ads.webview.j1;

public class NullClientApi implements ClientApi {
    @Override // ads.internal.client.binder.ClientApi
    public j1 createOverlayAd(Activity activity) {
        return null;
    }

    @Override // ads.internal.client.binder.ClientApi
    public f1 createBannerAd(Activity activity) {
        return null;
    }
}
