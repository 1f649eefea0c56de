/*
 * Dialog that lets the user pick one value from a list of strings with radio buttons and hands the
 * choice to a listener on confirm. Builder.create inflates the layout, then setup binds the values
 * to a RecyclerView whose rows keep the buttons mutually exclusive and record the pick in
 * selected. Tapping a row also plays the sound named by that value after a delay. Confirm passes
 * selected to the listener and dismisses; cancel only dismisses.
 */
package k.a.shortcut;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.prefs.AppContext;
import app.prefs.LayoutRes;
import app.prefs.ViewIds;
import app.support.BaseListAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class PreferenceDialog extends Dialog {

  public OnSelectListener listener;

  public BaseListAdapter adapter;

  public RecyclerView recyclerView;

  public List<BaseListAdapter.Item> items;

  public List<RadioButton> radioButtons;

  public Context context;

  /**
   * Empty until setup finds the default among the values or the user picks a row; confirm sends
   * whatever it holds.
   */
  public String selected = "";

  public PreferenceDialog(Context context) {
    super(context);
    this.context = context;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // setup later overwrites this field with the view it is given.
    recyclerView = findViewById(ViewIds.preference_list);
  }

  public void setup(RecyclerView recyclerView, List<String> values, String defaultValue, OnSelectListener listener) {

    this.recyclerView = recyclerView;
    items = new ArrayList<>();

    for (String value : values) {
      String tag = "unchecked";
      // defaultValue must not be null, or equals throws. If no value matches, no row starts
      // checked and selected stays empty.
      if (defaultValue.equals(value)) {
        tag = "checked";
        selected = defaultValue;
      }
      items.add(new BaseListAdapter.Item(value, value, tag));
    }

    this.listener = listener;
    radioButtons = new ArrayList<>();

    adapter = new BaseListAdapter<BaseListAdapter.Item>(items) {

      @Override
      public int layoutIdFor(int position) {
        return LayoutRes.preference_list_item;
      }

      @Override
      public void bindItem(ViewHolder holder, BaseListAdapter.Item item, final int position) {
        holder.setText(ViewIds.preference_text, item.getSubtitle());

        final RadioButton radioButton = (RadioButton) holder.findView(ViewIds.radio_button);
        // Checking one button unchecks every other tracked button and stores this row's value.
        radioButton.setOnCheckedChangeListener((buttonView, isChecked) -> {
          if (isChecked) {
            radioButtons.forEach(button -> {
              if (!button.equals(radioButton)) {
                button.setChecked(false);
              }
            });
            selected = item.getSubtitle();
          }
        });
        // Each bind adds the row's button to the shared list that both listeners walk.
        radioButtons.add(radioButton);
        // This runs after the listener is registered, so checking the default here also runs the
        // listener, which reselects the same value.
        radioButton.setChecked(Objects.equals(item.getSubtitle(), selected));
        holder.view.setOnClickListener(view -> {
          // The sound is skipped when no app context exists; the selection below still changes.
          if (AppContext.getInstance() != null) {
            // Plays the selected sound once after a short delay.
            Thread thread = new Thread(() -> {
              try {
                Thread.sleep(1200);
              } catch (InterruptedException e) {
                e.printStackTrace();
              } finally {
                for (int i = 1; i <=1; i++) {
                  // The value is passed to toSoundId with a null key, so it plays something only
                  // if it matches one of the sound value strings there.
                  SoundPlayer.getInstance(AppContext.getInstance()).toSoundId(item.getSubtitle(), null);
                }
              }
            });
            thread.start();
          }
          // Tapping an already checked row leaves the selection as it is.
          if (!radioButton.isChecked()) {
            radioButtons.forEach(button -> {
              button.setChecked(false);
            });
            radioButton.setChecked(true);
            selected = item.getSubtitle();
          }
        });
      }
    };
    LinearLayoutManager manager = new LinearLayoutManager(context);
    manager.setOrientation(RecyclerView.VERTICAL);
    recyclerView.setLayoutManager(manager);
    recyclerView.setAdapter(adapter);

    // The buttons are looked up in the dialog, so the content view must be set before setup.
    findViewById(ViewIds.confirm_button).setOnClickListener(view -> {
      if (listener != null) {
        listener.onSelected(selected);
      }
      dismiss();
    });

    findViewById(ViewIds.cancel_button).setOnClickListener((view) -> {
      dismiss();
    });
  }

  /**
   * Works only after a content view containing the title view is set.
   */
  public void showTitle(String value) {
    ((TextView) findViewById(ViewIds.title)).setText(value);
  }

  public static class Builder {
    public List<String> items;

    public String selected;

    public OnSelectListener listener;

    public Context context;

    public Builder(Context context) {
      this.context = context;
    }

    /**
     * items and selected must be set first, because setup loops over items and compares each one
     * against selected.
     */
    public PreferenceDialog create() {

      LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      PreferenceDialog d = new PreferenceDialog(context);
      // The content view must be set before findViewById, or the lookups return null.
      d.setContentView(inflater.inflate(LayoutRes.dialog_preference, null));
      recyclerView = d.findViewById(ViewIds.preference_list);
      d.setup(recyclerView, items, selected, listener);
      return d;
    }

    public Builder setItems(List<String> value) {
      this.items = value;
      return this;
    }

    public Builder setSelected(String selected) {
      this.selected = selected;
      return this;
    }

    public Builder setListener(OnSelectListener listener) {
      this.listener = listener;
      return this;
    }

    public RecyclerView recyclerView;
  }

  public interface OnSelectListener {
    void onSelected(String selected);
  }

}
