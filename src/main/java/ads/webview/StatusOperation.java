package ads.webview;

import com.google.android.gms.common.api.Status;

import sdk.mobile.play.services.common.api.ApiClient;
import sdk.mobile.play.services.common.api.PendingOperation;

/**
 * Operation that yields a pending status through an API client.
 */
public interface StatusOperation {
  /**
   * Returns a pending result for the caller to await or attach a callback to; nothing is done
   * until the client runs it.
   */
  PendingOperation<Status> execute(ApiClient client);
}
