/*
 * Shows a feedback web page in a WebView that is built in code and placed under a custom action
 * bar. The page address comes from the "report_url" preference and is checked again for each link
 * the page opens. File-chooser requests from the page go to a system picker through an
 * activity-result launcher, and the fileCallback field carries the picker's answer back to the
 * page. The header back button and the system back button both ask the page's preBack script
 * whether it will handle the back step before the activity closes.
 */
package com.velsatro.app;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import com.velsatro.widget.ActionBar;

import app.drawable.DrawableRes;
import app.prefs.LayoutRes;
import app.drawable.ViewIds;
import app.drawable.WebBridge;
import device.input.PrefsHelper;

/**
 * The public fields are set in onCreate, so other methods expect onCreate to have run first.
 */
public class ReportActivity extends AppCompatActivity {
    public ActionBar actionBar;
    public WebView webView;
    /**
     * Holds the WebView's callback from onShowFileChooser until the launcher result comes in, and
     * is cleared if no picker can be started.
     */
    public ValueCallback<Uri[]> fileCallback;
    public ActivityResultLauncher<Intent> fileChooserLauncher;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_report);

        // Registered here: AndroidX accepts a result handler only before the activity has started.
        fileChooserLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), (result) -> {
            Intent data = result.getData();
            int resultCode = result.getResultCode();
            if (fileCallback != null) {
                // parseResult gives null when the result code is not RESULT_OK, which tells the
                // page that no file was picked.
                fileCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
            }
        });

        actionBar = findViewById(ViewIds.reportActionBar);
        actionBar.setHeaderBackClickListener(this::onHeaderBackClick);
        actionBar.setTitleText("我要反馈");

        // activity layout
        // |- actionbar
        // |- webview

        webView = new WebView (this);
        ViewGroup contianer = findViewById(ViewIds.web_container);
        contianer.addView(webView);

        // Both values are -1, which is MATCH_PARENT, so the WebView fills the container in both
        // directions.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -1);
        webView.setLayoutParams(params);

        final WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // 启用 localStorage 属性
        webSettings.setDomStorageEnabled(true);
        // access file
        webSettings.setAllowFileAccess(true);

        // Page scripts can reach the WebBridge object under the name $stBridge.
        webView.addJavascriptInterface(new WebBridge(this), "$stBridge");

        // The feedback server's address: the "report_url" setting, the given server when it is not set.
        final String reportUrl = PrefsHelper.getSharedPreferences(this).getString("report_url", "http://www.feedback.example:3008/suggest/index");

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);

                // Only a failed top-level page is replaced by the bundled error page, while failed
                // images or scripts leave the page as it is.
                if (request.isForMainFrame()) {
                    webView.loadUrl("about:blank");
                    webView.loadUrl("file:///android_asset/web/404.html");
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Only the feedback server's own pages are shown here, where the bridge is; links
                // to other sites open in the browser.
                Uri page = Uri.parse(reportUrl);
                Uri url = request.getUrl();
                if (page.getScheme().equals(url.getScheme()) && page.getAuthority().equals(url.getAuthority())) {
                    return false;
                }
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, url));
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(ReportActivity.this, "无法打开链接", Toast.LENGTH_SHORT).show();
                }
                return true;
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(final WebView webView, final ValueCallback<Uri[]> filePathCallback, final FileChooserParams fileChooserParams) {
                // The callback is stored before launch so the result handler can answer it.
                // Returning true commits the activity to calling it, and returning false after a
                // failed launch leaves the WebView to handle it.
                fileCallback = filePathCallback;

                Intent intent = fileChooserParams.createIntent();
                try {
                    fileChooserLauncher.launch(intent);
                } catch (ActivityNotFoundException e) {
                    fileCallback = null;
                    Toast.makeText(ReportActivity.this, "无法打开文件选择框", Toast.LENGTH_LONG).show();
                    return false;
                }
                return true;
            }
        });

        // Load real content
        webView.loadUrl(reportUrl);
        webView.setFocusableInTouchMode(true);
        webView.setFocusable(true);
        webView.requestFocus();

        ImageButton btn_mdr = new ImageButton(this);
        btn_mdr.setContentDescription("我的反馈");
        btn_mdr.setImageResource(DrawableRes.my_report);
        btn_mdr.setScaleType(ImageView.ScaleType.FIT_CENTER);
        btn_mdr.setBackgroundColor(Color.TRANSPARENT); //Set transparent background
        btn_mdr.setOnClickListener(v->{
            // Calls the page's goMysuggest function and ignores its result.
            webView.evaluateJavascript("javascript:goMysuggest()", null);
        });
        // Sizes the button as a 40dp square, converted for the current screen density.
        LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(dpToPx(this,40), dpToPx(this,40));
        btn_mdr.setLayoutParams(btnParams);
        actionBar.addRightView(btn_mdr);
        actionBar.showRightSlot();
    }

    public final void onHeaderBackClick(View v) {
        try {
            String javascript = "javascript:preBack()";
            // evaluateJavascript hands back the script result as JSON text, so only a script
            // returning true keeps the activity open. A false, an undefined or missing preBack, or
            // a null value all finish it.
            webView.evaluateJavascript(javascript, (value) -> {
                if (value == null || !value.equals("true")) {
                    finish();
                }
            });
        } catch (Exception e) {
            // If the script call itself throws, the activity closes, so back never leaves the user
            // stuck.
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Sends system back through the same page check as the header button.
        onHeaderBackClick(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check and the reset let a second call do nothing.
        if (webView != null) {
            webView.loadUrl(null);
            webView.destroy();
            webView = null;
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // A null title updates only the framework title and leaves the action bar text unchanged.
        if (title != null) {
            actionBar.setTitleText(title.toString());
        }
    }

    public void setActionBarState(boolean state)
    {
        // The right slot holds the "my feedback" button that onCreate adds.
        if (state) {
            actionBar.showRightSlot();
        } else {
            actionBar.hideRightSlot();
        }
    }

    public static int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel, so 15dp at density 1.5 gives
        // 22.5 + 0.5 = 23.
        return (int) (dp * scale + 0.5f);
    }

}
