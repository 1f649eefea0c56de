/*
 * Exposes app and device details to JavaScript in a WebView, and lets the page close, retitle or
 * change the action bar of its host screen. Calls from the page arrive off the UI thread, so title
 * and action bar changes are posted to the main looper. Each screen action does nothing unless the
 * context is a ReportActivity.
 */
package app.drawable;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import com.velsatro.app.ReportActivity;

import app.support.SystemManager;

public class WebBridge {
    public Context context;

    public WebBridge(Context context) {
        super();
        this.context = context;
    }

    @JavascriptInterface
    public String getAppVersion(){
        // The version name and code are fixed constants, not read from the installed package.
        return "1.0.265.3870dda";
    }

    @JavascriptInterface
    public int getAppVersionCode() {
        return 44;
    }

    @JavascriptInterface
    public String getUserID(){
        return null;
    }

    @JavascriptInterface
    public String getAndroidID(){
        return SystemManager.getAndroidId();
    }

    @JavascriptInterface
    public String getPhoneModel() {
        return SystemManager.getDeviceModel();
    }

    @JavascriptInterface
    public String getOS() {
        return SystemManager.getOsVersion();
    }

    @JavascriptInterface
    public void reportBack() {
        // finish is called directly from the bridge thread, while the title and action bar updates
        // below are posted.
        if(context instanceof ReportActivity) {
            ((ReportActivity) context).finish();
        }
    }

    @JavascriptInterface
    public void setTitle(String title) {
        if(context instanceof ReportActivity) {
            new Handler(Looper.getMainLooper()).post(() -> ((ReportActivity) context).setTitle(title));
        }
    }

    @JavascriptInterface
    public void setActionBarRightShow(boolean show) {
        if(context instanceof ReportActivity) {
            new Handler(Looper.getMainLooper()).post(() -> ((ReportActivity) context).setActionBarState(show));
        }
    }
}
