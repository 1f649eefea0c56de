/*
 * Creates one shared registry when the class loads, holding eventBus and a ClientApiHolder behind
 * a lock-guarded getInstance/setInstance pair. Building it also builds ClientApiHolder, which
 * loads the ClientApi implementation reflectively, so the first use of this class triggers that
 * load.
 */
package ads.internal.client.binder;

import ads.webview.p1;
import ads.webview.z;

@p1
public class ServiceRegistry {
  public static final Object instanceLock;
  public static ServiceRegistry instance;

  static {
    // Created before setInstance runs, because that method synchronizes on it.
    instanceLock = new Object();
    setInstance(new ServiceRegistry());
  }
  public final d.b.a.c.f.h.g.a.a_2 eventBus;
  public final ClientApiHolder clientHolder;
  public ServiceRegistry() {
    this.eventBus = new d.b.a.c.f.h.g.a.a_2();

    // The objects built here and not assigned are dropped at once; only eventBus and clientHolder
    // stay reachable.
    new AdManagerCreator();
    this.clientHolder = new ClientApiHolder();
    new MobileAdsSettingsCreator();

    new z();
    new d.b.a.c.f.h.f.a.b_2();
  }

  public static ServiceRegistry getInstance() {
    synchronized (instanceLock) {
      return instance;
    }
  }

  public static void setInstance(ServiceRegistry serviceRegistry) {
    synchronized (instanceLock) {
      instance = serviceRegistry;
    }
  }

  /**
   * Both getters throw NullPointerException if setInstance was last given null.
   */
  public static d.b.a.c.f.h.g.a.a_2 getEventBus() {
    return getInstance().eventBus;
  }

  public static ClientApiHolder getClientHolder() {
    return getInstance().clientHolder;
  }
}
