/*
 * Decides whether a click-gated action may go ahead and passes refusals to an optional listener.
 * isAllowed succeeds when no click is required or clicked has been set. Callers set clicked
 * themselves and call reportBlocked when the check fails.
 */
package ads.internal.client;

import android.util.Log;

import ads.webview.Keep;

@Keep
public class ClickGuard {
  public interface Listener {
    void onBlocked(String message);
  }

  public Listener listener;
  public boolean clicked;
  public boolean requiresClick;

  public ClickGuard(boolean requiresClick) {
    this.requiresClick = requiresClick;
  }

  /**
   * Always logs the same fixed warning; the message argument reaches only the listener.
   */
  public void reportBlocked(String message) {
    Log.w("ClickGuard", "Action was blocked because no click was detected.");
    // Read into a local so the null check and the call use the same reference even if the field
    // changes in between.
    Listener listener = this.listener;
    if (listener != null) {
      listener.onBlocked(message);
    }
  }

  public boolean isAllowed() {
    return !this.requiresClick || this.clicked;
  }
}
