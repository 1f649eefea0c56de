/*
 * Supplies the ClientApi that ClientApiHolder loads by name. registerImplementation records this
 * class's name, and the holder then instantiates it reflectively, which depends on the implicit
 * public no-argument constructor.
 */
package ads.internal.client;

import android.app.Activity;

import ads.internal.client.binder.ClientApi;
import ads.internal.client.binder.ClientApiHolder;
import d.b.a.c.f.h.d.c_2;
import ads.webview.f1;
import ads.webview.j1;

public class ClientApiProvider implements ClientApi {
  @Override
  public j1 createOverlayAd(Activity activity) {
    return new c_2(activity);
  }

  @Override
  public f1 createBannerAd(Activity activity) {
    // Fully qualified because the imported c_2 already claims that simple name.
    return new d.b.a.c.f.h.c.c_2(activity);
  }

  public static void registerImplementation() {
    ClientApiHolder.clientImplClassName = ClientApiProvider.class.getName();
  }
}
