/*
 * Shows a two-row menu that opens the gesture and sound customisation screens. onCreate builds
 * Items that each hold a routing key and a display label, and binds them into a vertical
 * RecyclerView. Each row tap goes through dispatchOption to launchOption, which picks the target
 * activity by matching getTitle against the keys.
 */
package pcg.talkbackplus.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velsatro.widget.ActionBar;

import app.prefs.LayoutRes;
import app.prefs.ViewIds;
import app.support.BaseListAdapter;
import app.support.BaseListAdapter.Item;

import java.util.ArrayList;
import java.util.List;

public class CustomGestureAndSoundActivity extends AppCompatActivity {

  public RecyclerView optionList;
  public RecyclerView.Adapter optionAdapter;
  public LinearLayoutManager layoutManager;
  public List<Item> options;
  public ActionBar actionBar;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(LayoutRes.activity_custom);
    actionBar = findViewById(ViewIds.mainActionBar);
    actionBar.setTitleText("自定义手势和音效");
    actionBar.setHeaderBackClickListener(this::onBackClicked);
    optionList = findViewById(ViewIds.custom_content);
    options = new ArrayList<>();
    // The first Item argument uses the same strings that launchOption switches on, so the two must
    // stay in step.
    options.add(new Item("custom_gesture", "手势自定义"));
    options.add(new Item("custom_sound", "音效自定义"));
    optionAdapter =
        new BaseListAdapter<Item>(options) {
          @Override
          public int layoutIdFor(int n) {
            return LayoutRes.option_list_item;
          }

          @Override
          public void bindItem(ViewHolder vh, Item option, int n) {
            // Only the subtitle is displayed as the row text.
            vh.setText(ViewIds.option_item_text, option.getSubtitle());
            vh.view.setOnClickListener(
                (view) ->
                    CustomGestureAndSoundActivity.dispatchOption(
                        CustomGestureAndSoundActivity.this, option));
          }
        };

    layoutManager = new LinearLayoutManager(this);
    layoutManager.setOrientation(RecyclerView.VERTICAL);
    optionList.setLayoutManager(layoutManager);
    optionList.setAdapter(optionAdapter);
  }

  public static void dispatchOption(CustomGestureAndSoundActivity activity, Item option) {
    activity.launchOption(option);
  }

  public final void launchOption(Item option) {
    String title = option.getTitle();
    // Targets are named by class string within this app's own package, so each one must be
    // declared in the manifest or startActivity throws ActivityNotFoundException; an unmatched key
    // does nothing.
    switch (title) {
      case "custom_sound":
        Intent intent = new Intent();
        intent.setClassName(getPackageName(), "pcg.talkbackplus.custom.TalkBackPlusSoundPreferencesActivity");
        startActivity(intent);
        break;
      case "custom_gesture":
        Intent intent2 = new Intent();
        intent2.setClassName(getPackageName(), "com.google.android.accessibility.talkback.TalkBackShortcutPreferencesActivity");
        startActivity(intent2);
        break;
      default:
        break;
    }
  }

  public final void onBackClicked(View view) {
    finish();
  }
}
