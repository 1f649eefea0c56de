/*
 * Builds one process-wide set of ad client services when the class is first loaded and hands each
 * one out through a static getter. The static initializer creates the lock before calling
 * setInstance, because setInstance needs that lock, and then installs a fresh locator. Every
 * getter goes through getInstance under the lock. A replacement installed later with setInstance
 * is therefore seen by later calls, while references already handed out keep pointing at the old
 * objects.
 */
package ads.internal.client;

import android.os.Build;

import d.b.a.c.f.h.c.d_2;
import d.b.a.c.f.h.d.f_2;
import ads.webview.a2;
import ads.webview.a4;
import ads.webview.e2;
import ads.webview.m;
import ads.webview.m1;
import ads.webview.n;
import ads.webview.n0;
import ads.webview.o;
import ads.webview.p1;
import ads.webview.p2;
import ads.webview.q1;
import ads.webview.r;
import ads.webview.r0;
import ads.webview.s1;
import ads.webview.u0;
import ads.webview.y3;
import ads.webview.z1;

@p1
public class AdServiceLocator {
  public static final Object instanceLock;
  public static AdServiceLocator instance;

  static {
    // Must run before the setInstance call below, which synchronizes on this lock; swapping the
    // two lines would throw NullPointerException during class initialization.
    instanceLock = new Object();
    setInstance(new AdServiceLocator());
  }

  public final z1 sessionStore;
  public final p2 parcelStore;
  public final a2 platformInfo;
  public final s1 storage;
  public final y3 clock;
  public final m mediaCache;
  public final o network;
  public final f_2 analytics;
  public final n0 config;

  public final d.b.a.c.f.h.c.a_2 clientCore;
  public final d_2 requestFactory;



  /**
   * Several objects are constructed and dropped at once; only those assigned to final fields stay
   * reachable through the getters.
   */
  public AdServiceLocator() {
    new d.b.a.c.f.h.e.a_2();
    this.clientCore = new d.b.a.c.f.h.c.a_2();
    this.requestFactory = new d_2();
    new m1();
    this.sessionStore = new z1();
    this.parcelStore = new p2();
    // Reads the running device's Android API level once, at construction, so later calls see the
    // value captured here.
    this.platformInfo = a2.a(Build.VERSION.SDK_INT);
    // Depends on sessionStore already being assigned above; moving this line earlier would pass
    // null.
    this.storage = new s1(sessionStore);
    this.clock = new a4();
    new r();
    new q1();
    new n();
    this.mediaCache = new m();
    this.network = new o();
    this.analytics = new f_2();
    new r0();
    new e2();
    new u0();
    new AdPlaceholder();
    this.config = new n0();
  }

  /**
   * Changes only what later getter calls return; services already obtained from the previous
   * instance are unaffected.
   */
  public static void setInstance(AdServiceLocator instance) {
    synchronized (instanceLock) {
      AdServiceLocator.instance = instance;
    }
  }

  public static AdServiceLocator getInstance() {
    synchronized (instanceLock) {
      return instance;
    }
  }

  /**
   * Each getter below dereferences getInstance(), so after setInstance(null) every one of them
   * throws NullPointerException.
   */
  public static d.b.a.c.f.h.c.a_2 getClientCore() {
    return getInstance().clientCore;
  }

  public static d_2 getRequestFactory() {
    return getInstance().requestFactory;
  }

  public static z1 getSessionStore() {
    return getInstance().sessionStore;
  }

  public static p2 getParcelStore() {
    return getInstance().parcelStore;
  }

  public static a2 getPlatformInfo() {
    return getInstance().platformInfo;
  }

  public static s1 getStorage() {
    return getInstance().storage;
  }

  public static y3 getClock() {
    return getInstance().clock;
  }

  public static m getMediaCache() {
    return getInstance().mediaCache;
  }

  public static o getNetwork() {
    return getInstance().network;
  }

  public static f_2 getAnalytics() {
    return getInstance().analytics;
  }

  public static n0 getConfig() {
    return getInstance().config;
  }
}
