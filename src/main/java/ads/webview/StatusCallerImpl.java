/*
 * Requests a status through an API client and relays the numeric code back as a Status. execute
 * enqueues a request whose onResult hooks a StatusCallback onto the wallet result. When the
 * callback later receives a code, it wraps that code in a Status and completes the request.
 */
package ads.webview;

import com.google.android.gms.common.api.Status;

import sdk.mobile.play.services.common.api.ApiClient;
import sdk.mobile.play.services.common.api.PendingOperation;
import sdk.mobile.play.services.common.api.results.ResultTarget;

public final class StatusCallerImpl implements StatusOperation {

  @Override
  public PendingOperation<Status> execute(ApiClient client) {
    return client.enqueue(new StatusRequest.Base(client) {
      @Override
      public void onResult(WalletResult result) {
        ((WalletResultImpl) result.getResultImpl()).setStatusCallback(new StatusCallback(this));
      }
    });
  }

  public static class StatusCallback extends StatusCallbackBase {

    public final ResultTarget<Status> callback;

    public StatusCallback(ResultTarget<Status> callback) {
      this.callback = callback;
    }

    @Override
    public void onStatusCode(int statusCode) {
      // Each reported code becomes a new Status delivered to the stored target.
      callback.setResult(new Status(statusCode));
    }
  }
}
