/*
 * Tutorial entry screen: inflates its layout, then wires two taps: the study row opens
 * TutorialManagerActivity with no extras, so that screen falls back to its course list, and the
 * back image closes this activity.
 */
package pcg.talkbackplus.tutorial;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import app.prefs.LayoutRes;
import app.prefs.ViewIds;

public class TutorialActivity extends AppCompatActivity {

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(LayoutRes.activity_tutorial);
    // Must run after setContentView, because setupClicks looks up views in the inflated layout and
    // would find none before it.
    setupClicks();
  }

  public final void setupClicks() {
    LinearLayout study = findViewById(ViewIds.study);
    study.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            Intent intent = new Intent(TutorialActivity.this, TutorialManagerActivity.class);
            startActivity(intent);
          }
        });

    ImageView back = findViewById(ViewIds.tutorial_back);
    back.setOnClickListener(view -> finish());
  }
}
