/*
 * Lists one app's shortcuts from two stores, user-made and default, grouped under a header for
 * each screen edge, and lets the user rename, delete, move or reset them. onCreate reads the
 * "package" and "label" arguments and opens both stores. onCreateView sets the header title and
 * calls refreshList, which rebuilds the row list through buildItemList and installs a new adapter.
 * Clicking a row opens an options dialog that leads to the rename, delete or move dialog. Each
 * action writes to the store named by the row's tag, then calls refreshList again so the change
 * shows. The host must be ShortcutManagerActivity, which this code casts to, and whose layout
 * provides the reset control.
 */
package pcg.talkbackplus.view;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velsatro.db.model.UserShortcut;

import app.prefs.AppContext;
import app.prefs.LayoutRes;
import app.prefs.ViewIds;
import common.util.EmptyChecks;
import app.support.BaseListAdapter;
import app.db.dao.DefaultShortcutDao;
import app.db.dao.UserShortcutDao;
import app.drawable.ConfirmDialog;
import app.events.ShortcutDataSync;
import app.accessibility.AccessibilityUtils;
import app.ui.shortcut.EditDialog;
import app.ui.shortcut.ShortcutDialog;
import k.a.shortcut.SoundKey;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

public class ShortcutListFragment extends Fragment {
    public RecyclerView recyclerView;
    public RecyclerView.Adapter adapter;
    public LinearLayoutManager layoutManager;
    /**
     * The rows shown by the current adapter; getItemViewType reads this same list, so it is
     * replaced together with the adapter in refreshList.
     */
    public List<BaseListAdapter.Item> items;
    public UserShortcutDao userShortcutStore;
    public DefaultShortcutDao defaultShortcutStore;
    public String packageName;
    public String label;

    /**
     * Posted to the main looper so it can be called from async completion callbacks. Exceptions
     * are logged, for example when getActivity() has no host.
     */
    public final void showToast(String message) {
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
            } catch (Exception e) {
                Log.e("ShortcutListFragment", e.getMessage(), e);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        // getArguments() must be non-null; a missing key falls back to an empty string.
        packageName = args.getString("package", "");
        label = args.getString("label", "");

        userShortcutStore = new UserShortcutDao(getActivity());
        defaultShortcutStore = new DefaultShortcutDao(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        ((ShortcutManagerActivity) getActivity()).getHeaderActionBar().getBackView().setFocusableInTouchMode(true);
        ((ShortcutManagerActivity) getActivity()).getHeaderActionBar().getBackView().setFocusable(true);
        ((ShortcutManagerActivity) getActivity()).getHeaderActionBar().getBackView().requestFocus();
        // Runs on every resume and replaces the click listener that the activity set in its own
        // onCreate, so while this fragment is showing, reset affects only this package.
        showResetDialog();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((ShortcutManagerActivity) getActivity()).getHeaderActionBar().setTitleText(label);
        View view = inflater.inflate(LayoutRes.fm_shortcut_app, container, false);

        recyclerView = view.findViewById(ViewIds.app_list);

        //Define the layout manager and setting the orientation
        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // The layout manager must be set before refreshList installs the adapter, so the
        // RecyclerView can lay out the rows.
        this.refreshList();
        return view;
    }


    public final List<BaseListAdapter.Item> buildItemList() {
        // Sorts each shortcut into one list per edge by its position string; a position outside
        // the four edge names puts it in no list, so it is not shown.
        List<UserShortcut> items = userShortcutStore.queryShortcutsByPackage(packageName);
        List<BaseListAdapter.Item> leftItems = new LinkedList<>();
        List<BaseListAdapter.Item> rightItems = new LinkedList<>();
        List<BaseListAdapter.Item> topItems = new LinkedList<>();
        List<BaseListAdapter.Item> bottomItems = new LinkedList<>();

        items.forEach(i -> {
            List<BaseListAdapter.Item> listBuilder = null;
            switch (i.position) {
                case "LEFT_EDGE": listBuilder = leftItems; break;
                case "RIGHT_EDGE": listBuilder = rightItems; break;
                case "TOP_EDGE": listBuilder = topItems; break;
                case "BOTTOM_EDGE": listBuilder = bottomItems; break;
            }

            if (listBuilder != null) {
                // The id string is the row title, used later to update or delete the row. The
                // subtitle is the content description, or the name when that is empty. Type 2
                // marks a shortcut row. The table name as tag says which store to write back to.
                BaseListAdapter.Item it = new BaseListAdapter.Item(i.id+"",
                        !EmptyChecks.isEmpty(i.content_desc) ? i.content_desc : i.name,
                        2, userShortcutStore.getTableName(), i.weight, true
                );

                try {
                    // If the shortcut's package is not installed, the row keeps no icon and is
                    // still listed.
                    it.setIcon(getActivity().getPackageManager().getApplicationIcon(i.start_package_name));
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

                listBuilder.add(it);
            }
        });

        // Default shortcuts keep their position, weight and package in getExtra(). They are added
        // after the user ones, so within an edge the user shortcuts come first.
        defaultShortcutStore.queryByAppName(packageName).forEach(i -> {
            List<BaseListAdapter.Item> listBuilder = null;
            switch (i.getExtra().position) {
                case "LEFT_EDGE": listBuilder = leftItems; break;
                case "RIGHT_EDGE": listBuilder = rightItems; break;
                case "TOP_EDGE": listBuilder = topItems; break;
                case "BOTTOM_EDGE": listBuilder = bottomItems; break;
            }

            if (listBuilder != null) {
                BaseListAdapter.Item it = new BaseListAdapter.Item(i.id+"",
                        !EmptyChecks.isEmpty(i.content_desc) ? i.content_desc : i.name,
                        2, defaultShortcutStore.getTableName(), i.getExtra().weight, true
                );

                try {
                    it.setIcon(getActivity().getPackageManager().getApplicationIcon(i.getExtra().package_name));
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

                listBuilder.add(it);
            }
        });

        // Edges appear in the fixed order left, right, top, bottom, each with a type-1 header row
        // only when the edge has shortcuts. Example: one user shortcut on the left, plus default
        // shortcuts on the left and bottom, gives five rows: left header, user, default, bottom
        // header, default.
        List<BaseListAdapter.Item> items2show = new ArrayList<>();
        if (leftItems.size() > 0) {
            BaseListAdapter.Item group = new BaseListAdapter.Item(
                    "LEFT_EDGE",
                    "左边缘",
                    1
            );
            items2show.add(group);
            items2show.addAll(leftItems);
        }

        if (rightItems.size() > 0) {
            BaseListAdapter.Item group = new BaseListAdapter.Item(
                    "RIGHT_EDGE",
                    "右边缘",
                    1
            );
            items2show.add(group);
            items2show.addAll(rightItems);
        }

        if (topItems.size() > 0) {
            BaseListAdapter.Item group = new BaseListAdapter.Item(
                    "TOP_EDGE",
                    "上边缘",
                    1
            );
            items2show.add(group);
            items2show.addAll(topItems);
        }
        if (bottomItems.size() > 0) {
            BaseListAdapter.Item group = new BaseListAdapter.Item(
                    "BOTTOM_EDGE",
                    "下边缘",
                    1
            );
            items2show.add(group);
            items2show.addAll(bottomItems);
        }
        return items2show;
    }

    public final void refreshList() {
        items = buildItemList();
        // A new adapter over the new list is set on every refresh, so every row is bound again.
        adapter = new BaseListAdapter<BaseListAdapter.Item>(items) {
            @Override
            public int getItemViewType(int position) {
                return ShortcutListFragment.this.items.get(position).getType();
            }

            @Override
            public int layoutIdFor(int viewType) {
                if (viewType == 1) {
                    // Type 1 is a group header; any other type uses the item layout.
                    return LayoutRes.primary_list_group;
                }
                return LayoutRes.primary_list_item;
            }

            @Override
            public void bindItem(BaseListAdapter.ViewHolder holder, BaseListAdapter.Item item, int position) {
                // getType() is compared with equals, so it returns a boxed Integer.
                if (item.getType().equals(2)) {
                    holder.setText(ViewIds.home_item_text, item.getSubtitle());
                    // The padding is 16 raw pixels; the arrow is hidden, but it stays in the
                    // layout because it is INVISIBLE, not GONE.
                    holder.findView(ViewIds.home_item_text).setPadding(16, 0,0,0);
                    holder.findView(ViewIds.right_arrow).setVisibility(View.INVISIBLE);
                    ((ImageView) holder.findView(ViewIds.home_item_icon)).setImageDrawable(item.getIcon());
                    // Only shortcut rows are clickable; header rows get no listener.
                    holder.itemView.setOnClickListener(view -> showItemMenu(item));
                } else {
                    // Header rows show only their edge label.
                    holder.setText(ViewIds.group_text, item.getSubtitle());
                }
            }
        };
        recyclerView.setAdapter(adapter);
    }

    public final void showItemMenu(BaseListAdapter.Item item) {
        String type = item.getSubtitle();
        showItemOptions(item);
    }
    public final void showItemOptions(BaseListAdapter.Item item) {
        // Each option closes this dialog after opening the next one, so only one dialog stays on
        // screen.
        ShortcutDialog dialog = new ShortcutDialog.ShortcutDialogBuilder(getActivity()).create();
        dialog.setButtonListener(ViewIds.edit_button, view -> {
            showRenameDialog(item);
            dialog.dismiss();
        });
        dialog.setButtonListener(ViewIds.cancel_button, view -> {
            dialog.dismiss();
        });

        dialog.setButtonListener(ViewIds.delete_button, view -> {
            confirmDelete(item);
            dialog.dismiss();
        });
        dialog.setButtonListener(ViewIds.move_button, view -> {
            showMoveDialog(item);
            dialog.dismiss();
        });
        dialog.show();
    }


    public final void showRenameDialog(BaseListAdapter.Item item) {
        EditDialog dialog = new EditDialog.EditDialogBuilder(getActivity()).create();
        // The size is in raw pixels, set after create() so the window exists.
        dialog.getWindow().setLayout(820, 500);
        EditText editText = (EditText) dialog.findViewById(ViewIds.edit_text);
        //设置标题
        TextView title=(TextView) dialog.findViewById(ViewIds.title);
        title.setText("编辑快捷键名称");
        title.setVisibility(View.VISIBLE);
        dialog.setButtonAction(ViewIds.positive_button, () -> {
            // The title holds the numeric id; parseInt throws if it is a group key. The tag names
            // the store the item came from, since both stores number their rows from 1.
            if (userShortcutStore.getTableName().equals(item.getTag())) {
                // A rename writes the content description, which buildItemList shows ahead of the
                // name, so the new text appears after refreshList.
                userShortcutStore.updateContentDesc(Integer.parseInt(item.getTitle()), editText.getText().toString());
            } else {
                defaultShortcutStore.updateContentDesc(Integer.parseInt(item.getTitle()), editText.getText().toString());
            }
            // The spoken and audio feedback is skipped when there is no app instance; the write
            // and refresh still happen.
            if (AppContext.getInstance() != null) {
                AccessibilityUtils.speakText("编辑完成");
                AppContext.getInstance().playSound(SoundKey.SUCCESS);
            }
            refreshList();
            dialog.dismiss();
        });
        dialog.setButtonAction(ViewIds.negative_button, () -> {
            dialog.dismiss();
        });
        editText.setOnKeyListener((v, keyCode, event)->{
            // Enter does the same as the positive button; returning false lets the key event
            // continue to the field's normal handling.
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                if (userShortcutStore.getTableName().equals(item.getTag())) {
                    userShortcutStore.updateContentDesc(Integer.parseInt(item.getTitle()), editText.getText().toString());
                } else {
                    defaultShortcutStore.updateContentDesc(Integer.parseInt(item.getTitle()), editText.getText().toString());
                }
                if (AppContext.getInstance() != null) {
                    AccessibilityUtils.speakText("编辑完成");
                    AppContext.getInstance().playSound(SoundKey.SUCCESS);
                }
                refreshList();
                dialog.dismiss();
            }
            return false;
        });
        // 让输入框自动聚焦
        editText.setShowSoftInputOnFocus(true);
        dialog.setOnShowListener(dialogInterface -> {
            // Waits 200 ms after the dialog appears, then selects all the text so typing replaces
            // the whole field, and opens the keyboard.
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                editText.selectAll(); // 选中已有的文字
                showKeyboard(editText);
            }, 200); // 延迟200毫秒显示键盘
        });
        dialog.show();
    }
    public final void showKeyboard(EditText editText) {
        // 确保EditText可以获取焦点
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        // 请求焦点
        editText.requestFocus();
        Context context = editText.getContext();
        getActivity();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, 0);
    }

    public final void showMoveDialog(BaseListAdapter.Item item) {
        ShortcutDialog dialog = new ShortcutDialog.ShortcutDialogBuilder(getActivity()).create();

        // Reuses the shortcut options dialog and relabels three of its buttons as left, bottom and
        // right edge targets; there is no top-edge button.
        dialog.setButtonText(ViewIds.edit_btn_text, "左边缘");
        dialog.setButtonListener(ViewIds.edit_button, view -> {
            if (userShortcutStore.getTableName().equals(item.getTag())) {
                // Moves the row to the left edge and passes the row's badge back as its weight.
                // The two stores name this method with the words in a different order, but both
                // take the id, the position and the weight.
                userShortcutStore.updatePositionAndWeight(
                        Integer.parseInt(item.getTitle()),
                        "LEFT_EDGE",
                        item.getBadge()
                );
            } else {
                defaultShortcutStore.updateWeightAndPosition(
                        Integer.parseInt(item.getTitle()),
                        "LEFT_EDGE",
                        item.getBadge()
                );
            }
            if (AppContext.getInstance() != null) {
                AppContext.getInstance().playSound(SoundKey.SUCCESS);
                AccessibilityUtils.speakText("移动完成");
            }
            dialog.dismiss();
            // After refreshList the row appears under its new edge header; that header is created
            // if the edge was empty before.
            refreshList();
        });

        dialog.setButtonText(ViewIds.delete_btn_text, "下边缘");
        dialog.setButtonListener(ViewIds.delete_button, view -> {
            if (userShortcutStore.getTableName().equals(item.getTag())) {
                userShortcutStore.updatePositionAndWeight(
                        Integer.parseInt(item.getTitle()),
                        "BOTTOM_EDGE",
                        item.getBadge()
                );
            } else {
                defaultShortcutStore.updateWeightAndPosition(
                        Integer.parseInt(item.getTitle()),
                        "BOTTOM_EDGE",
                        item.getBadge()
                );
            }
            if (AppContext.getInstance() != null) {
                AppContext.getInstance().playSound(SoundKey.SUCCESS);
                AccessibilityUtils.speakText("移动完成");
            }
            dialog.dismiss();
            refreshList();
        });

        dialog.setButtonText(ViewIds.move_btn_text, "右边缘");
        dialog.setButtonListener(ViewIds.move_button, view -> {
            if (userShortcutStore.getTableName().equals(item.getTag())) {
                userShortcutStore.updatePositionAndWeight(
                        Integer.parseInt(item.getTitle()),
                        "RIGHT_EDGE",
                        item.getBadge()
                );
            } else {
                defaultShortcutStore.updateWeightAndPosition(
                        Integer.parseInt(item.getTitle()),
                        "RIGHT_EDGE",
                        item.getBadge()
                );
            }
            if (AppContext.getInstance() != null) {
                AppContext.getInstance().playSound(SoundKey.SUCCESS);
                AccessibilityUtils.speakText("移动完成");
            }
            dialog.dismiss();
            refreshList();
        });

        dialog.setButtonListener(ViewIds.cancel_button, view -> {
            // cancel() rather than dismiss() closes without moving, so any cancel listener on the
            // dialog also runs.
            dialog.cancel();
        });

        dialog.show();
    }

    public final void confirmDelete(BaseListAdapter.Item item) {
        String type = item.getSubtitle();
        ConfirmDialog dialog = (new ConfirmDialog.Builder(getActivity())).create();
        ((TextView) dialog.findViewById(ViewIds.message)).setText("是否删除" + item.getSubtitle());
        // Hiding this button leaves only the positive and negative choices.
        dialog.findViewById(ViewIds.confirm_button).setVisibility(View.INVISIBLE);
        dialog.getWindow().setLayout(820, 450);
        dialog.bindClick(ViewIds.positive_button, () -> {
            // Deletes by the id string from the store the item came from.
            if (userShortcutStore.getTableName().equals(item.getTag())) {
                // Deletes by the id string as it is, with no int parse, unlike rename and move.
                userShortcutStore.deleteByKey(item.getTitle());
            } else {
                defaultShortcutStore.deleteByKey(item.getTitle());
            }
            if (AppContext.getInstance() != null) {
                AccessibilityUtils.speakText("删除完成");
                AppContext.getInstance().playSound(SoundKey.SHORTCUT_DELETE);
            }
            refreshList();
            dialog.dismiss();
        });

        dialog.bindClick(ViewIds.negative_button, () -> {
            dialog.dismiss();
        });
        dialog.show();
    }

    /**
     * Must run after the activity's content exists, because getActivity().findViewById looks in the activity
     * layout.
     */
    public final void showResetDialog(){
        ViewGroup layout_reset_shortcut = (ConstraintLayout) getActivity().findViewById(ViewIds.reset_shortcut);
        // The dialog is created once per call and reused on every click; each click binds its
        // buttons again, replacing the earlier bindings.
        ConfirmDialog dialog = (new ConfirmDialog.Builder(getActivity())).create();
        layout_reset_shortcut.setOnClickListener(v -> {
            ((TextView) dialog.findViewById(ViewIds.message)).setText("是否重置快捷键");
            dialog.findViewById(ViewIds.confirm_button).setVisibility(View.INVISIBLE);
            dialog.bindClick(ViewIds.positive_button, () -> {
                // Dismisses before starting the reset, so the dialog is already gone while the
                // async work runs.
                dialog.dismiss();
                // Resets only this package's data. The completion callback may not run on the main
                // thread, so the list refresh goes through runOnUiThread, and showToast posts to
                // the main looper.
                ShortcutDataSync.resetPackageData(getActivity().getApplicationContext(), packageName).thenAccept(v2 ->{
                    showToast("重置成功");
                    getActivity().runOnUiThread(this::refreshList);
                }).exceptionally(ex -> {
                    // requireNonNull throws if the failure has no cause, and the message then
                    // shows no toast.
                    showToast(Objects.requireNonNull(ex.getCause()).getMessage());
                    return null;
                });
            });
            dialog.bindClick(ViewIds.negative_button, () -> {
                dialog.dismiss();
            });
            dialog.getWindow().setLayout(820, 400);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        });
    }
}
