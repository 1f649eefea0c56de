/*
 * Measures the screen and reports it by broadcast: width, height and density from DisplayMetrics,
 * plus display cutout safe insets on Android 9 and later. On those versions the broadcast is sent
 * one second after creation, once the window can report insets, and the activity finishes right
 * after. Below Android 9 it finishes without broadcasting.
 */
package pcg.talkbackplus.view;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

import androidx.appcompat.app.AppCompatActivity;

import app.prefs.LayoutRes;

public class SafeScreenActivity extends AppCompatActivity {
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(LayoutRes.activity_safe_screen);

    DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
    Intent intent = new Intent();
    intent.setAction("com.velsatro.huishuo.action.request_safe_screen_result");

    intent.putExtra("width", displayMetrics.widthPixels);
    intent.putExtra("height", displayMetrics.heightPixels);

    intent.putExtra("densityDpi", displayMetrics.densityDpi);

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
      // Wait for the window to be attached so the insets are available
      Handler handler = new Handler();
      handler.postDelayed(
          () -> {
            View decorView = getWindow().getDecorView();
            WindowInsets rootWindowInsets = decorView.getRootWindowInsets();

            // If the insets are still null after the delay, no broadcast goes out, but the
            // activity still finishes.
            if (rootWindowInsets != null) {
              DisplayCutout displayCutout = rootWindowInsets.getDisplayCutout();
              // A null cutout still leads to a broadcast, only without the safeInset extras, so
              // receivers must treat those extras as optional.
              if (displayCutout != null) {
                intent.putExtra("safeInsetTop", displayCutout.getSafeInsetTop());
                intent.putExtra("safeInsetLeft", displayCutout.getSafeInsetLeft());
                intent.putExtra("safeInsetRight", displayCutout.getSafeInsetRight());
                intent.putExtra("safeInsetBottom", displayCutout.getSafeInsetBottom());
              }
              sendBroadcast(intent);
            }
            finish();
          },
          1000);
    } else {
      finish();
    }
  }
}
