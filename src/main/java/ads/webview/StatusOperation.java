package ads.webview;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

/**
 * Operation that yields a pending status through an API client.
 */
public interface StatusOperation {
  /**
   * Returns a pending result for the caller to await or attach a callback to; nothing is done
   * until the client runs it.
   */
  PendingResult<Status> execute(GoogleApiClient client);
}
