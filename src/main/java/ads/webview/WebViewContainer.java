/*
 * Wraps an AdWebView in a FrameLayout so the wrapper itself is the view that gets placed in
 * layouts. The wrapper adds the delegate's view as its only child. Nearly every call is forwarded
 * unchanged to the delegate. The wrapper keeps its own JsBridge, which it pauses in onPause and
 * resumes in onVisible, each time before forwarding the call. The delegate's listener is pointed
 * at the wrapper, so callbacks see the outer object rather than the inner one.
 */
package ads.webview;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.google.android.gms.ads.internal.client.AdSizeParcel;
import com.google.android.gms.ads.internal.util.client.VersionInfoParcel;

import ads.internal.client.AdComponents;
import sdk.mobile.play.services.internal.client.overlay.AdListener;

import java.util.Map;

import org.json.JSONObject;

@Keep
public class WebViewContainer
        extends FrameLayout
        implements AdWebView {

    /**
     * The wrapped web view that receives every forwarded call.
     */
    public final AdWebView delegate;

    /**
     * Owned by the wrapper, not taken from the delegate; getJsBridge returns this one.
     */
    public final JsBridge jsBridge;

    public WebViewContainer(AdWebView delegate) {
        // The layout is built on the delegate's context so the wrapper and its child share one
        // context.
        super(delegate.getContext());
        this.delegate = delegate;
        // The bridge is built with this wrapper in both object arguments, so it works against the
        // outer view.
        this.jsBridge = new JsBridge(this.delegate.getHostContext(), this, this);

        WebViewListener listener = this.delegate.getWebViewListener();
        if (listener != null) {
            // The listener is attached to the wrapper, so anything it reports back refers to the
            // container, not the inner view.
            listener.attachWebView(this);
        }
        // The delegate's own view becomes the sole child, filling the frame.
        addView(this.delegate.asView());
    }

    @Override
    public void setOrientation(int orientation) {
        this.delegate.setOrientation(orientation);
    }

    @Override
    public void attachContext(Context context) {
        this.delegate.attachContext(context);
    }

    @Override
    public void setAdSize(AdSizeParcel size) {
        this.delegate.setAdSize(size);
    }

    @Override
    public void setAdListener(AdListener listener) {
        this.delegate.setAdListener(listener);
    }

    @Override
    public void injectJavascript(String code) {
        this.delegate.injectJavascript(code);
    }

    @Override
    public void injectJavascript(String key, Map<String, ?> objects) {
        this.delegate.injectJavascript(key, objects);
    }

    @Override
    public void injectJavascript(String code, JSONObject json) {
        this.delegate.injectJavascript(code, json);
    }

    @Override
    public void setOverlayEnabled(boolean enabled) {
        this.delegate.setOverlayEnabled(enabled);
    }

    @Override
    public boolean isOverlayEnabled() {
        return this.delegate.isOverlayEnabled();
    }

    @Override
    public WebView getWebView() {
        return this.delegate.getWebView();
    }

    @Override
    public void setLayerType(int type) {
        this.delegate.setLayerType(type);
    }

    @Override
    public void removeAdListener(AdListener listener) {
        this.delegate.removeAdListener(listener);
    }

    @Override
    public void setTransparent(boolean transparent) {
        this.delegate.setTransparent(transparent);
    }

    @Override
    public AdSizeMode getAdSizeMode() {
        return this.delegate.getAdSizeMode();
    }

    @Override
    public void setInteractionEnabled(boolean enabled) {
        this.delegate.setInteractionEnabled(enabled);
    }

    @Override
    public View asView() {
        // Returns the wrapper, not the delegate's view, because the delegate's view is already a
        // child of this frame and callers must add this container instead.
        return this;
    }

    @Override
    public AdSizeParcel getAdSize() {
        return this.delegate.getAdSize();
    }

    @Override
    public void destroy() {
        this.delegate.destroy();
    }

    @Override
    public AdFrameContext getFrameContext() {
        return this.delegate.getFrameContext();
    }

    @Override
    public AdComponents getComponents() {
        return this.delegate.getComponents();
    }

    @Override
    public boolean isDestroyed() {
        return this.delegate.isDestroyed();
    }

    @Override
    public VersionInfoParcel getVersionInfo() {
        return this.delegate.getVersionInfo();
    }

    @Override
    public AdWebClient getWebViewClient() {
        return this.delegate.getWebViewClient();
    }

    @Override
    public AdListener getAdListener() {
        return this.delegate.getAdListener();
    }

    @Override
    public AdListener getOverlayListener() {
        return this.delegate.getOverlayListener();
    }

    @Override
    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType,
                                    String encoding, String history) {
        this.delegate.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, history);
    }

    @Override
    public void loadUrl(String url) {
        this.delegate.loadUrl(url);
    }

    @Override
    public WebViewListener getWebViewListener() {
        return this.delegate.getWebViewListener();
    }

    @Override
    public boolean isLoading() {
        return this.delegate.isLoading();
    }

    @Override
    public Activity getActivity() {
        return this.delegate.getActivity();
    }

    @Override
    public void onPause() {
        // The bridge is paused before the delegate pauses, so it stops first.
        this.jsBridge.pause();
        this.delegate.onPause();
    }

    @Override
    public void onResume() {
        // The bridge is not resumed here; that happens only in onVisible.
        this.delegate.onResume();
    }

    @Override
    public void hideOverlay() {
        this.delegate.hideOverlay();
    }

    @Override
    public void showOverlay() {
        this.delegate.showOverlay();
    }

    @Override
    public boolean isOverlayShown() {
        return this.delegate.isOverlayShown();
    }

    @Override
    public void onVisible() {
        // The bridge resumes before the delegate becomes visible, reversing the order used in
        // onPause.
        this.jsBridge.resume();
        this.delegate.onVisible();
    }

    @Override
    public void setBackgroundColor(int color) {
        // The colour goes to the inner view, not to this frame.
        this.delegate.setBackgroundColor(color);
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        // Click and touch listeners are set on the delegate, so this frame's own listener slots
        // stay empty.
        this.delegate.setOnClickListener(listener);
    }

    @Override
    public void setOnTouchListener(OnTouchListener listener) {
        this.delegate.setOnTouchListener(listener);
    }

    @Override
    public void setWebChromeClient(WebChromeClient client) {
        this.delegate.setWebChromeClient(client);
    }

    @Override
    public void setWebViewClient(WebViewClient client) {
        this.delegate.setWebViewClient(client);
    }

    @Override
    public JsBridge getJsBridge() {
        return this.jsBridge;
    }

    @Override
    public Context getHostContext() {
        return this.delegate.getHostContext();
    }

    @Override
    public void onDetach() {
        this.delegate.onDetach();
    }
}
