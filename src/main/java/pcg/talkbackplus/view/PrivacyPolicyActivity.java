/*
 * Shows the bundled privacy policy page from the app's assets in a WebView, under a titled header
 * whose back arrow closes the activity.
 */
package pcg.talkbackplus.view;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.velsatro.widget.ActionBar;

import app.prefs.LayoutRes;
import app.prefs.ViewIds;

public class PrivacyPolicyActivity extends AppCompatActivity {

  public WebView webView;
  public ActionBar actionBar;

  public final void onBackClicked(View view) {
    finish();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(LayoutRes.activity_privacy_policy);
    webView = findViewById(ViewIds.webview);
    actionBar = findViewById(ViewIds.actionBar);
    actionBar.setTitleText("用户协议与隐私权政策");
    actionBar.setHeaderBackClickListener(this::onBackClicked);
    webView.loadUrl("file:///android_asset/privacy_policy.html");
  }
}
