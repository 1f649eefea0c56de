package pcg.talkbackplus.view;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.velsatro.widget.ActionBar;

import app.prefs.LayoutRes;
import app.prefs.TalkBackPlusStrings;
import app.prefs.ViewIds;

/**
 * "About us", opened from the About screen: the app's name and version.
 */
public class TalkBackPlusAboutUsActivity extends AppCompatActivity {

  public ActionBar actionBar;

  public final void onBackClicked(View view) {
    finish();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(LayoutRes.activity_about_us);
    actionBar = findViewById(ViewIds.actionBar);
    actionBar.setTitleText(getString(TalkBackPlusStrings.about_us_title));
    actionBar.setHeaderBackClickListener(this::onBackClicked);
    // Stays empty if the lookup fails, so the version line is still filled, only without a number.
    String version = "";
    try {
      version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
    } catch (PackageManager.NameNotFoundException e) {
      Log.e("TalkBackPlusAboutUsActivity", "读取版本号失败", e);
    }
    ((TextView) findViewById(ViewIds.app_version)).setText(getString(TalkBackPlusStrings.about_us_version, version));
  }
}
