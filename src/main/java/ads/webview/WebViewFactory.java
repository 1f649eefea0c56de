/*
 * Builds an ad web view, wraps it in a WebViewContainer, and installs platform-supplied web and
 * chrome clients on the wrapper. Callers receive the wrapper.
 */
package ads.webview;

import android.content.Context;

import ads.internal.client.AdComponents;
import ads.internal.client.AdServiceLocator;
import com.google.android.gms.ads.internal.client.AdSizeParcel;
import com.google.android.gms.ads.internal.util.client.VersionInfoParcel;

@Keep
public class WebViewFactory {
    public AdWebView createWebView(Context context, AdSizeParcel adSize, boolean hw, boolean cached, AdSizeMode sizeMode, VersionInfoParcel version, AdRequestConfig requestConfig, AdComponents components) {
        AdWebView webView = WebViewBuilder.build(context, adSize, hw, cached, sizeMode, version, requestConfig, components);
        // Wrapping happens before clients are set, so the platform clients are created against the
        // container.
        AdWebView adWebView = new WebViewContainer(webView);
        // The cached flag is passed to client creation too, so the client can act on it.
        adWebView.setWebViewClient(AdServiceLocator.getPlatformInfo().createWebViewClient(adWebView, cached));
        adWebView.setWebChromeClient(AdServiceLocator.getPlatformInfo().createWebChromeClient(adWebView));
        return adWebView;
    }
}
