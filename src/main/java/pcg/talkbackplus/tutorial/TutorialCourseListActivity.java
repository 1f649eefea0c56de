/*
 * Lists tutorial courses in a vertical RecyclerView and starts TutorialManagerActivity on the
 * chosen course's first lesson. During setup it first reads the service state from AppContext.
 * When that state is 0 it skips building the list and shows a cancelable dialog whose exit button
 * and cancel both finish the activity. Each row's click, on the row and on its arrow button, goes
 * through onItemClicked with the row's position as the course index.
 */
package pcg.talkbackplus.tutorial;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.prefs.AppContext;
import app.prefs.LayoutRes;
import app.prefs.TalkBackPlusStrings;
import app.prefs.ViewIds;
import app.support.BaseListAdapter;

import tutorial.ui.TutorialCourse;

public class TutorialCourseListActivity extends AppCompatActivity {

  /**
   * Used by the exit dialog, so dismissing it by back or an outside tap closes this activity and
   * the user is not left on a screen whose list was never built.
   */
  public final DialogInterface.OnCancelListener exitCancelListener =
      new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
          finish();
        }
      };

  public final DialogInterface.OnClickListener exitClickListener =
      new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          finish();
        }
      };

  /**
   * Before the dialog appears, pops the fragment back stack to the entry named MAIN_FRAGMENT_NAME
   * and announces the title; both ways out of the dialog then finish the activity.
   */
  public final void showExitDialog(String title, String msg) {
    popToMain();
    AlertDialog alertDialog =
        new AlertDialog.Builder(this)
            .setTitle(title)
            .setMessage(msg)
            .setCancelable(true)
            .setOnCancelListener(exitCancelListener)
            .setPositiveButton(TalkBackPlusStrings.tutorial_alert_dialog_exit, exitClickListener)
            .create();
    alertDialog.show();
  }

  public RecyclerView list;

  public LinearLayoutManager layoutManager;

  @Override
  public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {

    return super.dispatchPopulateAccessibilityEvent(event);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(LayoutRes.activity_tutorial_course_list);
    setupViews();
  }

  /**
   * Opens the tutorial on the first lesson of the tapped course.
   */
  public void onItemClicked(TutorialCourse course, int position) {
    Intent intent = new Intent(this, TutorialManagerActivity.class);
    // position is the zero-based adapter index, so the third row sends course_index 2;
    // TutorialManagerActivity opens InstructionFragment only when both extras are above -1.
    intent.putExtra("course_index", position);
    intent.putExtra("instruction_index", 0);
    startActivity(intent);
  }

  public final void setupViews() {
    Toolbar toolbar = findViewById(ViewIds.toolbar);
    toolbar.setNavigationOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            finish();
          }
        });

    int s = AppContext.getServiceState();
    AccessibilityManager am = (AccessibilityManager) getSystemService(Context.ACCESSIBILITY_SERVICE);
    // State 0 is the only value treated as inactive, and any other value builds the list;
    // returning early leaves list and layoutManager null.
    if (s == 0) {
      showExitDialog(
          getString(TalkBackPlusStrings.talkback_title) + " 已停用",
          "您必须启用 "
              + getString(TalkBackPlusStrings.talkback_title)
              + " 功能才能体验此教程。"
              + "请先启用 "
              + getString(TalkBackPlusStrings.talkback_title)
              + " 功能，然后再启动此教程。");
      return;
    }
    this.list = findViewById(ViewIds.list);
    this.layoutManager = new LinearLayoutManager(this);
    layoutManager.setOrientation(RecyclerView.VERTICAL);
    list.setLayoutManager(layoutManager);
    RecyclerView.Adapter adapter =
        new BaseListAdapter<TutorialCourse>(TutorialCourse.loadCourses(this)) {
          @Override
          public int layoutIdFor(int n) {
            return LayoutRes.course_list_item;
          }

          @Override
          public void bindItem(ViewHolder vh, TutorialCourse course, int n) {
            TextView title = (TextView) vh.findView(ViewIds.title);
            TextView subTitle = (TextView) vh.findView(ViewIds.sub_title);
            TextView desc = (TextView) vh.findView(ViewIds.desc);
            // Shows a 1-based number, so position 0 is labelled 1.
            title.setText("" + (n + 1));
            subTitle.setText(course.getTitle());
            desc.setText(course.getSubTitle());
            // One listener serves both the whole row and the arrow button, so either tap opens the
            // same course.
            View.OnClickListener listener = (view) -> onItemClicked(course, n);
            Button enter = (Button) vh.findView(ViewIds.right_arrow);
            enter.setOnClickListener(listener);
            vh.view.setOnClickListener(listener);
          }
        };
    list.setAdapter(adapter);
  }

  public final void popToMain() {
    // Flag 0 pops the entries above the named one and keeps that entry; if no entry has that name,
    // nothing is popped.
    getSupportFragmentManager().popBackStack("MAIN_FRAGMENT_NAME", 0);
    Window window = getWindow();
    View decorView = window.getDecorView();
    decorView.announceForAccessibility(getTitle());
  }
}
