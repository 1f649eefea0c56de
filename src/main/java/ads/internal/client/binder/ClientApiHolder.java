/*
 * Loads a ClientApi by class name at construction and forwards overlay and banner creation to it.
 * The constructor first registers ClientApiProvider's name and then instantiates that class
 * reflectively. It falls back to NullClientApi when loading fails.
 */
package ads.internal.client.binder;

import android.app.Activity;

import ads.internal.client.ClientApiProvider;
import d.b.a.c.f.h.g.a.b_2;
import ads.webview.f1;
import ads.webview.j1;
import ads.webview.p1;

@p1
public class ClientApiHolder {
  public static String clientImplClassName;
  public ClientApi impl;

  public ClientApiHolder() {
    // Sets clientImplClassName just before it is read, so the else branch runs only if
    // registration leaves the name null.
    ClientApiProvider.registerImplementation();
    // Falls back to a no-op implementation when none can be loaded.
    if (clientImplClassName != null) {
      try {
        // newInstance needs a public no-argument constructor; any exception, including a failed
        // cast to ClientApi, sends the holder to the fallback below.
        this.impl = (ClientApi) ClientApiHolder.class.getClassLoader().loadClass(clientImplClassName).newInstance();
      } catch (Exception e) {
        b_2.c("Failed to instantiate ClientApi class.", e);
        this.impl = new NullClientApi();
      }
    } else {
      b_2.d("No client jar implementation found.");
      this.impl = new NullClientApi();
    }
  }

  /**
   * Both methods return null when the fallback is in place, so callers must handle null.
   */
  public j1 getOverlayCreator(Activity activity) {
    return this.impl.createOverlayAd(activity);
  }

  public f1 getBannerCreator(Activity activity) {
    return this.impl.createBannerAd(activity);
  }
}
