/*
 * Hosts the tutorial's fragments in the content container and switches between a course list and a
 * single instruction page. onCreate reads course_index and instruction_index from the launching
 * Intent, defaulting each to -1. It opens InstructionFragment only when both are at least 0, and
 * otherwise opens the course list. The onMainPage flag, set by showFragment, decides whether back
 * finishes the activity or returns to the course list. On each start, a service state of 0 from
 * AppContext raises prompts that offer the accessibility settings or exit, and both choices finish
 * the activity.
 */
package pcg.talkbackplus.tutorial;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.velsatro.widget.ActionBar;

import app.drawable.ConfirmDialog;
import app.prefs.AppContext;
import app.prefs.DrawableIds;
import app.prefs.LayoutRes;
import app.prefs.TalkBackPlusStrings;
import app.prefs.ViewIds;

import tutorial.ui.CourseListFragment;
import tutorial.ui.InstructionFragment;
import tutorial.ui.TutorialFragment;

import java.util.List;

public class TutorialManagerActivity extends AppCompatActivity {

  /**
   * True while the course list is shown; fragment classes other than the two checked in
   * showFragment leave it unchanged.
   */
  public boolean onMainPage = true;
  public ActionBar actionBar;

  public void showFragment(Class<? extends Fragment> c, Bundle bundle) {

    if (c == CourseListFragment.class) {
      onMainPage = true;
    } else if (c == InstructionFragment.class) {
      onMainPage = false;
    }
    FrameLayout content = findViewById(ViewIds.content);
    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
    // There is no addToBackStack call, so back presses are handled by onBackPressed and backToMain
    // rather than by popping transactions.
    transaction.replace(ViewIds.content, c, bundle);
    transaction.commit();
  }

  @Override
  public void onBackPressed() {
    List<Fragment> fgs = getSupportFragmentManager().getFragments();
    // Only the first fragment in the manager is consulted. It gets the first chance to consume
    // back, and a false return, or a fragment that is not a TutorialFragment, falls through to
    // backToMain.
    if (fgs.size() > 0 && fgs.get(0) instanceof TutorialFragment) {
      TutorialFragment fragment = (TutorialFragment) fgs.get(0);
      if (!fragment.onBackPressed()) {
        backToMain();
      }
    } else {
      backToMain();
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(LayoutRes.activity_tutorial_manager);
    setupActionBar();
    setupContent();
    Intent intent = getIntent();
    // Missing extras read as -1. A launch from TutorialActivity carries none and lands on the
    // course list, while the course list screen sends the row position and 0.
    int course = intent.getIntExtra("course_index", -1);
    int instruction = intent.getIntExtra("instruction_index", -1);

    if (course > -1 && instruction > -1) {
      Bundle bundle = new Bundle();
      bundle.putInt("course_index", course);
      bundle.putInt("instruction_index", instruction);
      showFragment(InstructionFragment.class, bundle);
    } else {
      showFragment(CourseListFragment.class, null);
    }
  }

  @Override
  public void onStart() {
    super.onStart();
    // Checked in onStart rather than onCreate, so the prompt appears again each time the activity
    // becomes visible, for example after the user returns from settings without enabling the
    // service.
    int s = AppContext.getServiceState();
    AccessibilityManager am = (AccessibilityManager) getSystemService(Context.ACCESSIBILITY_SERVICE);
    if (s == 0) {
      showAlertById(
          TalkBackPlusStrings.tutorial_service_inactive_title,
          TalkBackPlusStrings.tutorial_service_inactive_message);
    }
  }

  public ActionBar getHeaderBar() {
    return actionBar;
  }

  public void backToMain() {
    // On the course list, back leaves the tutorial. On an instruction, it reapplies the header and
    // background styling and shows the course list, which sets onMainPage back to true.
    if (onMainPage) {
      finish();
    } else {
      setupActionBar();
      setupContent();
      showFragment(CourseListFragment.class, null);
    }
  }

  public final void setupActionBar() {
    actionBar = findViewById(ViewIds.action_bar);
    actionBar.setBackgroundColor(Color.parseColor("#FFFFFF"));
    // The header's back arrow calls backToMain directly, so, unlike the system back key, the
    // current fragment gets no chance to consume it.
    actionBar.setHeaderBackClickListener(this::onHeaderBackClicked);
    ImageView back = actionBar.findViewById(ViewIds.header_back);
    back.setImageResource(DrawableIds.draletec_back);
    back.setAdjustViewBounds(true);
    TextView title = actionBar.findViewById(ViewIds.header_title);
    title.setTextColor(Color.parseColor("#1890FF"));
  }

  public final void setupContent() {
    findViewById(ViewIds.content).setBackgroundResource(DrawableIds.background_tutorial);
    findViewById(ViewIds.tutorial_introduction).setVisibility(View.VISIBLE);
  }

  public final void onHeaderBackClicked(View v) {
    backToMain();
  }

  public final void showAlertById(int titleId, int msgId) {
    showAlert(getString(titleId), getString(msgId));
  }

  /**
   * Shows a platform AlertDialog and then a ConfirmDialog with the same title and message. In
   * both, the positive action opens accessibility settings and finishes, and cancel or exit
   * finishes.
   */
  public final void showAlert(String title, String msg) {
    AlertDialog alertDialog =
        new AlertDialog.Builder(this)
            .setTitle(title)
            .setMessage(msg)
            .setCancelable(true)
            .setOnCancelListener(exitCancelListener)
            .setPositiveButton(TalkBackPlusStrings.tutorial_alert_dialog_exit, settingsListener)
            .create();
    alertDialog.show();

    ConfirmDialog.Builder builder = new ConfirmDialog.Builder(this);
    ConfirmDialog dialog = builder.create();

    TextView titleView = dialog.findViewById(ViewIds.title);
    titleView.setText(title);
    titleView.setVisibility(View.VISIBLE);
    ((TextView) dialog.findViewById(ViewIds.message)).setText(msg);
    // Hides the confirm button, so the positive and negative buttons are the choices shown.
    dialog.findViewById(ViewIds.confirm_button).setVisibility(View.INVISIBLE);
    dialog.setButtonText(ViewIds.positive_button, "去开启");
    dialog.setButtonText(ViewIds.negative_button, "退出");
    dialog.bindClick(ViewIds.positive_button, () -> settingsListener.onClick(dialog, ViewIds.positive_button));
    dialog.bindClick(ViewIds.negative_button, () -> exitCancelListener.onCancel(dialog));
    // Touches outside do not dismiss this dialog, so the user must choose between settings and
    // exit.
    dialog.setCanceledOnTouchOutside(false);
    // The size is fixed in raw pixels, 820 wide by 650 high, and is not scaled by screen density.
    dialog.getWindow().setLayout(820, 650);
    dialog.show();
  }

  public final DialogInterface.OnCancelListener exitCancelListener =
      new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
          finish();
        }
      };
  /**
   * Opens the system accessibility settings and finishes, so coming back to the app does not land
   * on this tutorial again.
   */
  public final DialogInterface.OnClickListener settingsListener =
      new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
          startActivity(intent);
          finish();
        }
      };
}
