/*
 * Contract for turning an AdWebView plus an int version and a mode string into an AdResult.
 */
package ads.webview;

public interface AdViewProvider {

    AdResult createView(AdWebView webView, int version, String mode);
}
