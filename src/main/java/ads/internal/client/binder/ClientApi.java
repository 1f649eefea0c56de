/*
 * Two factory methods that each take an Activity; ClientApiProvider and NullClientApi implement
 * them.
 */
package ads.internal.client.binder;

import android.app.Activity;

import ads.webview.f1;
import ads.webview.j1;

public interface ClientApi {
  j1 createOverlayAd(Activity activity);
  f1 createBannerAd(Activity activity);
}
