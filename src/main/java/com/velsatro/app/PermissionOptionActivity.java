/*
 * Shows a menu of permission-related topics in the same layout as PermissionActivity, with the
 * confirm button hidden. The required-permissions entry opens PermissionActivity with a flag extra
 * and closes this screen, while each other entry opens a dialog whose text comes from
 * describeItem. RomChecker shapes both entries and texts: the auto-start entry is listed only when
 * hasAutoStartInAppDetails is true, and the battery text varies with both of its checks.
 */
package com.velsatro.app;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velsatro.widget.ActionBar;

import app.support.RomChecker;
import app.drawable.ConfirmDialog;
import app.prefs.LayoutRes;
import app.prefs.TalkBackPlusStrings;
import app.drawable.ViewIds;
import app.ui.adapter.ListItemAdapter;
import app.ui.adapter.ListItemAdapter.ItemInfo;
import app.ui.adapter.ListItemAdapter.ItemViewHolder;

import java.util.ArrayList;
import java.util.List;

public class PermissionOptionActivity extends AppCompatActivity {
    public ActionBar actionBar;
    public RecyclerView recyclerView;
    public List<ItemInfo> items;
    public LinearLayoutManager layoutManager;
    public ListItemAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_permission);
        actionBar = findViewById(ViewIds.action_bar);
        actionBar.setTitleText("权限配置设置");
        // The header arrow acts like the system back key.
        actionBar.setHeaderBackClickListener(view -> onBackPressed());
        setupItems();
    }

    /**
     * Builds the menu in a fixed order, with self_boot inserted second only when the check passes,
     * which gives three or four entries.
     */
    public final void setupItems() {
        items = new ArrayList<>();
        items.add(new ItemInfo("must_permission", "必要权限配置"));
        if (RomChecker.hasAutoStartInAppDetails()) {
            items.add(new ItemInfo("self_boot", "自启动以及关联启动"));
        }
        items.add(new ItemInfo("battery_optimization", "省电策略/耗电保护"));
        items.add(new ItemInfo("background_lock", "后台加锁"));

        // The shared layout includes the confirm button that PermissionActivity uses; it has no
        // role on this screen.
        findViewById(ViewIds.confirm_btn).setVisibility(View.GONE);
        recyclerView = findViewById(ViewIds.permission_list);
        // Rows show only the subtitle and route clicks by title; no permission state is displayed.
        adapter = new ListItemAdapter<ItemInfo>(items) {
            @Override
            public int getLayoutRes(int i) {
                return LayoutRes.option_list_item;
            }

            @Override
            public void bind(ItemViewHolder holder, ItemInfo itemInfo, int i) {
                holder.setText(ViewIds.option_item_text, itemInfo.getSubtitle());
                holder.itemView.setOnClickListener(view -> onItemClick(itemInfo));
            }
        };
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    public final void onItemClick(ItemInfo itemInfo) {
        switch (itemInfo.getTitle()) {
            case "must_permission":
                Intent intent = new Intent(PermissionOptionActivity.this, PermissionActivity.class);
                // The extra tells PermissionActivity to hide its confirm button and to have its
                // back actions start a new instance of this screen.
                intent.putExtra(getString(TalkBackPlusStrings.from_permission_option_activity_key), true);
                startActivity(intent);
                // Because this screen finishes here, PermissionActivity starts it again instead of
                // just finishing.
                finish();
                return;

            case "self_boot":
            case "background_lock":
            case "battery_optimization":
            // The named cases fall through to default, so any title other than must_permission
            // gets a dialog.
            default:
                showItemDialog(itemInfo);
                break;
        }
    }

    /**
     * Builds one dialog whose buttons depend on the title: self_boot and battery_optimization get
     * a button pair leading to the app details screen, and any other title gets a single
     * acknowledgement button.
     */
    public final void showItemDialog(ItemInfo itemInfo) {
        ConfirmDialog title = new ConfirmDialog.Builder(this).create();
        // Hidden up front; only the default branch makes it visible again.
        title.findViewById(ViewIds.confirm_button).setVisibility(View.INVISIBLE);
        title.setCanceledOnTouchOutside(false);
        Window window = title.getWindow();
        // Fixed width in pixels, with the height following the content.
        window.setLayout(800, WindowManager.LayoutParams.WRAP_CONTENT);

        TextView textMessage = title.findViewById(ViewIds.message);
        TextView textTitle = title.findViewById(ViewIds.title);

        String message = describeItem(itemInfo.getTitle());

        switch (itemInfo.getTitle()) {
            case "self_boot":
            case "battery_optimization":
                textTitle.setText(itemInfo.getSubtitle());
                textTitle.setVisibility(View.VISIBLE);
                textMessage.setText(message);

                title.setButtonText(ViewIds.positive_button, "去设置");
                title.bindClick(ViewIds.positive_button, () -> {
                    // Opens the system app details screen for this app's own package.
                    Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                    Uri content = Uri.parse("package:" + getPackageName());
                    intent.setData(content);
                    startActivity(intent);
                    title.dismiss();
                });
                title.bindClick(ViewIds.negative_button, () -> title.dismiss());
                title.show();
                break;

            default:
                textTitle.setText(itemInfo.getSubtitle());
                textTitle.setVisibility(View.VISIBLE);
                textMessage.setText(message);
                // Single-button case, reached from the menu by background_lock.
                title.findViewById(ViewIds.list_button).setVisibility(View.INVISIBLE);
                title.setButtonText(ViewIds.confirm_btn_text, "我知道了");
                title.findViewById(ViewIds.confirm_button).setVisibility(View.VISIBLE);
                title.bindClick(ViewIds.confirm_button, () -> title.dismiss());
                title.show();
                break;
        }
    }

    /**
     * Picks the instruction text for a menu title. The battery text checks
     * hasAutoStartInAppDetails before hasLaunchManagement and falls back to a general hint;
     * unknown titles get an empty string.
     */
    public String describeItem(String itemName) {
        switch (itemName) {
            case "self_boot":
                if (RomChecker.hasAutoStartInAppDetails()) {
                    return "请在应用详情里找到自启动并开启";
                }
                // The menu lists self_boot only when this same check passes, so this empty text
                // does not appear through the menu.
                return "";

            case "battery_optimization":
                if (RomChecker.hasAutoStartInAppDetails()) {
                    return "请在应用详情里找到省电策略并设置为无限制";
                } else if (RomChecker.hasLaunchManagement()) {
                    return "请在应用信息里找到耗电详情并进入，找到应用启动管理并关闭自动管理的开关，打开手动管理下的三个开关";
                }
                return "如果手机有省电策略，设置为无限制";

            case "background_lock":
                return "请您进入APP后台，将慧说读屏应用锁定。防止您在清理后台时，系统也将慧说读屏关闭。";

            default:
                return "";
        }
    }
}
