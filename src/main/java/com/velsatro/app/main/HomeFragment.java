/*
 * Home menu of the app: onCreate builds a fixed list of entries, each pairing an action key with
 * display text and an icon, and onCreateView shows them in a vertical RecyclerView whose rows pass
 * clicks to performAction. performAction maps the key to an activity launch, a navigation step, a
 * database reset or the input-method picker. Once the list is set up, the host activity is told
 * that the home view exists.
 */
package com.velsatro.app.main;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velsatro.app.MainActivity;
import com.velsatro.app.ReportActivity;

import app.drawable.DrawableRes;
import app.prefs.LayoutRes;
import app.drawable.ViewIds;
import app.ui.adapter.ListItemAdapter;
import app.events.ShortcutDataSync;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends Fragment {
    /**
     * Filled in onCreate, which runs before onCreateView, so the adapter always receives the
     * complete list.
     */
    public List<ListItemAdapter.ItemInfo> items;
    public RecyclerView recyclerView;
    public LinearLayoutManager layoutManager;
    public RecyclerView.Adapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        items = new ArrayList<>();
        // The first argument is the key that performAction switches on; the second is the text
        // shown in the row.
        items.add(new ListItemAdapter.ItemInfo("open_talkback", "开启慧说读屏", 2, DrawableRes.draletec_boot));
        items.add(new ListItemAdapter.ItemInfo("tutorials", "教程", 2, DrawableRes.draletec_tutorial));
        items.add(new ListItemAdapter.ItemInfo("setting", "读屏设置", 2, DrawableRes.draletec_options));
        items.add(new ListItemAdapter.ItemInfo("permission", "权限配置设置", 2, DrawableRes.permission));
        items.add(new ListItemAdapter.ItemInfo("shortcut_manager", "快捷键管理", 2, DrawableRes.draletec_shortcutmag));
        items.add(new ListItemAdapter.ItemInfo("report", "我要反馈", 2, DrawableRes.draletec_report));
        items.add(new ListItemAdapter.ItemInfo("about", "关于", 2, DrawableRes.draletec_about));
    }

    public final void showToast(String message) {
        // Posting to the main looper lets callers on any thread, such as future callbacks, show a
        // toast; an exception while showing it is logged instead of thrown.
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
            } catch (Exception e) {
                Log.e("HomeFragment", e.getMessage(), e);
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(LayoutRes.fragment_home, container, false);
        recyclerView = root.findViewById(ViewIds.home_list);
        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ListItemAdapter<ListItemAdapter.ItemInfo>(items) {

            @Override
            public void bind(ItemViewHolder holder, ItemInfo item, int position) {
                // An icon value of 0 means no image, and the image view is then left untouched.
                if (item.getIcon() != 0) {
                    holder.setImage(ViewIds.home_item_icon, item.getIcon());
                }
                holder.setText(ViewIds.home_item_text, item.getSubtitle());
                // The listener captures this row's item, so each click acts on the entry the row
                // was bound with.
                holder.itemView.setOnClickListener(v -> performAction(item));
            }
            @Override
            public int getLayoutRes(int viewType) {
                return LayoutRes.primary_list_item;
            }
        };
        recyclerView.setAdapter(adapter);

        // Assumes the host is MainActivity; any other host throws ClassCastException here.
        MainActivity mainActivity = (MainActivity) getActivity();
        mainActivity.onHomeViewCreated();
        return root;
    }

    public final void performAction(ListItemAdapter.ItemInfo item) {
        // A key without a matching case does nothing.
        switch (item.getTitle()) {
            case "open_talkback":
                Intent intentSetting = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
                startActivity(intentSetting);
                break;
            case "custom":
                intentSetting = new Intent();
                // Targets are addressed by class name inside this app's own package, so
                // startActivity throws ActivityNotFoundException if that class is not registered
                // there.
                intentSetting.setClassName(getActivity().getPackageName(), "pcg.talkbackplus.view.CustomGestureAndSoundActivity");
                startActivity(intentSetting);
                break;
            case "tutorials":
                intentSetting = new Intent();
                intentSetting.setComponent(new ComponentName(getActivity().getPackageName(), "pcg.talkbackplus.tutorial.TutorialManagerActivity"));
                startActivity(intentSetting);
                break;
            case "setting":
                intentSetting = new Intent();
                intentSetting.setClassName(getActivity().getPackageName(), "com.android.talkback.TalkBackPreferencesActivity");
                intentSetting.setAction(Intent.ACTION_MAIN);
                startActivity(intentSetting);
                break;
            case "permission":
                intentSetting = new Intent();
                intentSetting.setClassName(getActivity().getPackageName(), "com.velsatro.app.PermissionOptionActivity");
                startActivity(intentSetting);
                break;
            case "about":
                intentSetting = new Intent();
                intentSetting.setClassName(getActivity().getPackageName(), "pcg.talkbackplus.view.TalkBackPlusAboutPreferenceActivity");
                startActivity(intentSetting);
                break;
            case "debug_sqlite":
                // Uses a navigation-graph action, so this fragment must sit in a view hosted by a
                // NavController.
                Navigation.findNavController(requireView()).navigate(ViewIds.action_homeFragment_to_SQLiteFragment);
                break;
            case "reset_shortcut":
                // The reset runs asynchronously; both outcomes go through showToast because these
                // callbacks may not run on the main thread.
                ShortcutDataSync.resetDatabase(requireContext()).thenAccept(item1 -> {
                    showToast("重置成功");
                }).exceptionally(error -> {
                    showToast(error.getCause().getMessage());
                    return null;
                });
                break;
            case "switch_input":
                // Only shows the system dialog for choosing the active keyboard; the choice itself
                // is left to the user.
                InputMethodManager imeManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imeManager.showInputMethodPicker();
                break;
            case "shortcut_manager":
                intentSetting = new Intent();
                intentSetting.setComponent(new ComponentName(getActivity().getPackageName(), "pcg.talkbackplus.view.ShortcutManagerActivity"));
                startActivity(intentSetting);
                break;
            case "report":
                // Unlike the other entries, this one uses a class reference, so the target is
                // checked at compile time.
                startActivity(new Intent(getActivity(), ReportActivity.class));
                break;
        }
    }
}
