/*
 * Opens the feedback activity under Robolectric with the app pointed at a local server and checks
 * its WebView setup: the first page and the JavaScript bridge, which URLs stay in the view and
 * which go to a browser, the fallback page on a load error, and the file chooser the page can
 * open. Robolectric's WebView loads no content, so the page itself is fetched over HTTP
 * separately.
 */
package com.velsatro.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import app.drawable.WebBridge;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import server.StandInServer;
import host.TestDevice;

@RunWith(RobolectricTestRunner.class)
public class ReportActivityTest {
    private StandInServer server;
    private String reportUrl;

    @Before
    public void setUp() throws Exception {
        server = TestDevice.serveApp(RuntimeEnvironment.getApplication());
        // Built from the server's base URL, so it matches only if the activity takes its address
        // from the server the app was pointed at.
        reportUrl = server.baseUrl() + "/suggest/index";
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void feedbackPageLoadsFromTheServerWithTheBridgeAndFallsBackOnError() throws Exception {
        ReportActivity activity = Robolectric.buildActivity(ReportActivity.class).setup().get();
        ShadowWebView web = shadowOf(activity.webView);

        assertEquals(reportUrl, web.getLastLoadedUrl());
        assertTrue(web.getJavascriptInterface("$stBridge") instanceof WebBridge);
        // Fetched directly because the shadow WebView only records the URL; the served page must
        // hold the form and the goMysuggest script.
        HttpURLConnection page = (HttpURLConnection) new URL(reportUrl).openConnection();
        assertEquals(200, page.getResponseCode());
        String html = new String(page.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(html.contains("<form") && html.contains("function goMysuggest"));

        // The server's own pages open here, with the bridge; other sites open in the browser.
        assertFalse(web.getWebViewClient().shouldOverrideUrlLoading(activity.webView, request(server.baseUrl() + "/suggest/mine")));
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(activity.webView, request("http://other.example/page")));
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://other.example/page", browser.getDataString());

        WebResourceRequest request = request(reportUrl);
        // -2 is WebViewClient.ERROR_HOST_LOOKUP, the error for a host name that cannot be
        // resolved.
        WebResourceError error = new WebResourceError() {
            public int getErrorCode() { return -2; }
            public CharSequence getDescription() { return "net::ERR_NAME_NOT_RESOLVED"; }
        };
        // A main-frame error replaces the page with the bundled 404 asset.
        web.getWebViewClient().onReceivedError(activity.webView, request, error);
        assertEquals("file:///android_asset/web/404.html", web.getLastLoadedUrl());
    }

    /**
     * Minimal request: a main-frame GET with no redirect, gesture or headers, which is all the
     * client's callbacks read here.
     */
    private static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
    }

    @Test
    public void fileChooserOpensFromThePage() {
        ReportActivity activity = Robolectric.buildActivity(ReportActivity.class).setup().get();
        WebChromeClient.FileChooserParams params = new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[]{"image/*"}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"); }
        };

        WebView webView = activity.webView;
        // true tells the WebView the activity will deliver the result to the callback; the
        // callback given here ignores it.
        assertTrue(shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, value -> { }, params));

        // The chooser is started for a result, so the picked file can come back to the page.
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, chooser.getAction());
    }
}
