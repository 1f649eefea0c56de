/*
 * Asks the user for screen capture consent and, when it is granted, broadcasts the grant data,
 * result code, screen size, density and any cutout safe insets to this app's package, then
 * finishes. A denial or cancel finishes without any broadcast.
 */
package pcg.talkbackplus.view;

import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import app.prefs.LayoutRes;

public class ScreenCaptureActivity extends AppCompatActivity {

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(LayoutRes.activity_screen_capture);
    final MediaProjectionManager projectionManager =
        (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
    Intent intent = projectionManager.createScreenCaptureIntent();

    // Registered during onCreate because the Activity Result API requires registration before the
    // activity is started; the launcher then starts at once with the system consent Intent.
    registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            (result) -> {
              if (result.getResultCode() == RESULT_OK) {
                DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
                Intent intent1 = new Intent();
                intent1.setAction("com.velsatro.huishuo.action.request_media_permission_result");
                // setPackage limits delivery to receivers inside this app, because the extras
                // carry the projection grant.
                intent1.setPackage(getPackageName());

                // The result Intent and code are what MediaProjectionManager.getMediaProjection
                // needs to start a capture, so the receiver must get both.
                intent1.putExtra("data", result.getData());
                intent1.putExtra("resultCode", result.getResultCode());

                intent1.putExtra("width", displayMetrics.widthPixels);
                intent1.putExtra("height", displayMetrics.heightPixels);

                intent1.putExtra("densityDpi", displayMetrics.densityDpi);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                  View decorView = getWindow().getDecorView();
                  WindowInsets rootWindowInsets = decorView.getRootWindowInsets();
                  // Unlike SafeScreenActivity, this uses no delay; a null here only drops the
                  // inset extras, and the broadcast still goes out.
                  if (rootWindowInsets != null) {
                    DisplayCutout displayCutout = rootWindowInsets.getDisplayCutout();
                    if (displayCutout != null) {
                      intent1.putExtra("safeInsetTop", displayCutout.getSafeInsetTop());
                      intent1.putExtra("safeInsetLeft", displayCutout.getSafeInsetLeft());
                      intent1.putExtra("safeInsetRight", displayCutout.getSafeInsetRight());
                      intent1.putExtra("safeInsetBottom", displayCutout.getSafeInsetBottom());
                    }
                  }
                }
                sendBroadcast(intent1);
              }
              finish();
            })
        .launch(intent);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }
}
