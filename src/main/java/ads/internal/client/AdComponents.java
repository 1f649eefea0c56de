/*
 * Groups three public references (settings, clickGuard, services) that nothing in this class sets,
 * so callers assign and read them directly.
 */
package ads.internal.client;

import ads.webview.p1;
import ads.webview.q0;

@p1
public class AdComponents {
  public q0 settings;
  public d.b.a.c.f.h.c.i_2 clickGuard;
  public d.b.a.c.f.h.c.l services;
}
