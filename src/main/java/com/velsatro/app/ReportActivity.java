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

import b.b.k.d_2;

import com.velsatro.widget.ActionBar;

import app.drawable.DrawableRes;
import app.ui.LayoutRes;
import app.drawable.ViewIds;
import app.drawable.WebBridge;

public class ReportActivity extends d_2 {
    public ActionBar actionBar;
    public WebView webView;
    public ValueCallback<Uri[]> fileCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_report);

        actionBar = findViewById(ViewIds.reportActionBar);
        actionBar.setHeaderBackClickListener(this::onHeaderBackClick);
        actionBar.setTitleText("我要反馈");

        // activity layout
        // |- actionbar
        // |- webview

        webView = new WebView (this);
        ViewGroup contianer = findViewById(ViewIds.web_container);
        contianer.addView(webView);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -1);
        webView.setLayoutParams(params);

        final WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // 启用 localStorage 属性
        webSettings.setDomStorageEnabled(true);
        // access file
        webSettings.setAllowFileAccess(true);

        webView.addJavascriptInterface(new WebBridge(this), "$stBridge");

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);

                if (request.isForMainFrame()) {
                    webView.loadUrl("about:blank");
                    webView.loadUrl("file:///android_asset/web/404.html");
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return false;
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(final WebView webView, final ValueCallback<Uri[]> filePathCallback, final FileChooserParams fileChooserParams) {
                fileCallback = filePathCallback;

                Intent intent = fileChooserParams.createIntent();
                try {
                    a(new b.a.d.e.c_2(), (result) -> {
                        Intent data = result.a();
                        int resultCode = result.b();
                        if (fileCallback != null) {
                            fileCallback.onReceiveValue(FileChooserParams.parseResult(resultCode, data));
                        }
                    }).a(intent);
                } catch (ActivityNotFoundException e) {
                    fileCallback = null;
                    Toast.makeText(ReportActivity.this, "无法打开文件选择框", Toast.LENGTH_LONG).show();
                    return false;
                }
                return true;
            }
        });

        // Load real content
        webView.loadUrl("http://www.feedback.example:3008/suggest/index");
        webView.setFocusableInTouchMode(true);
        webView.setFocusable(true);
        webView.requestFocus();

        ImageButton btn_mdr = new ImageButton(this);
        btn_mdr.setContentDescription("我的反馈");
        btn_mdr.setImageResource(DrawableRes.my_report);
        btn_mdr.setScaleType(ImageView.ScaleType.FIT_CENTER);
        btn_mdr.setBackgroundColor(Color.TRANSPARENT); //Set transparent background
        btn_mdr.setOnClickListener(v->{
            webView.evaluateJavascript("javascript:goMysuggest()", null);
        });
        LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(dpToPx(this,40), dpToPx(this,40));
        btn_mdr.setLayoutParams(btnParams);
        actionBar.addRightView(btn_mdr);
        actionBar.showRightSlot();
    }

    public final void onHeaderBackClick(View v) {
        try {
            String javascript = "javascript:preBack()";
            webView.evaluateJavascript(javascript, (value) -> {
                if (value == null || !value.equals("true")) {
                    finish();
                }
            });
        } catch (Exception e) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        onHeaderBackClick(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            webView.loadUrl(null);
            webView.destroy();
            webView = null;
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        if (title != null) {
            actionBar.setTitleText(title.toString());
        }
    }

    public void setActionBarState(boolean state)
    {
        if (state) {
            actionBar.showRightSlot();
        } else {
            actionBar.hideRightSlot();
        }
    }

    public static int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

}
