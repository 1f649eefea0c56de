/*
 * Lists the app's required permissions with each one's granted or denied state, and lets the user
 * open the matching system settings screen for any denied entry. The list and the denied count are
 * rebuilt on every resume, so returning from a settings screen refreshes both. An intent extra
 * picks the mode. When opened from PermissionOptionActivity, the confirm button is hidden and back
 * returns there; otherwise a tip dialog is shown, and confirm leads to a setup guide and then
 * MainActivity. On first boot, or until the privacy agreement is stored as accepted, a privacy
 * dialog is shown whose decline path dismisses the tracked dialogs and ends the process.
 */
package com.velsatro.app;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.ArrayMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;

import com.velsatro.widget.ActionBar;

import device.input.PrefsHelper;
import app.support.PermissionHelper;
import app.drawable.ConfirmDialog;
import app.prefs.DrawableIds;
import app.prefs.LayoutRes;
import app.drawable.PrivacyPolicyDialog;
import app.prefs.TalkBackPlusStrings;
import app.drawable.ViewIds;
import app.ui.adapter.ListItemAdapter;
import app.ui.adapter.ListItemAdapter.ItemInfo;
import app.ui.adapter.ListItemAdapter.ItemViewHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PermissionActivity extends AppCompatActivity {
    // 0 为未被拒绝状态，大于 0 为有拒绝的权限，值为拒绝的权限数量
    public int deniedCount;
    // 权限界面列表项
    public List<ItemInfo> permissionItems;
    // 权限与权限状态
    public ArrayMap<String, Boolean> permissionStates;
    public RecyclerView permissionList;
    public Button confirmButton;
    public RecyclerView.Adapter adapter;
    public LinearLayoutManager layoutManager;
    public ActionBar actionBar;
    /**
     * Read from preferences in onCreate, where an absent key counts as a first boot, and cleared
     * as soon as the privacy dialog has been shown.
     */
    public boolean firstBoot = false;
    /**
     * Holds the dialogs that the privacy decline path dismisses before finishing; only the
     * settings tip and privacy dialogs are added here.
     */
    public List<Dialog> dialogs;
    /**
     * Holds the stored agreement flag as read in onCreate; accepting in the privacy dialog writes
     * the preference but does not update this field.
     */
    public boolean privacyAgreed = true;
    /**
     * Receives focus whenever the settings tip or privacy dialog is dismissed.
     */
    public TextView focusTextView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_permission);
        SharedPreferences preferences = PrefsHelper.getSharedPreferences(getApplicationContext());
        // Defaults to true, so a fresh install with no stored value is treated as a first boot.
        firstBoot = preferences.getBoolean(getString(TalkBackPlusStrings.first_boot_key), true);
        dialogs = new ArrayList<>();

        permissionList = findViewById(ViewIds.permission_list);
        confirmButton = findViewById(ViewIds.confirm_btn);
        confirmButton.setOnClickListener(this::onConfirmClick);
        actionBar = findViewById(ViewIds.action_bar);
        actionBar.setTitleText("权限配置设置");
        // PermissionOptionActivity sets this extra, so this branch runs only when the screen was
        // opened from that menu.
        if (isFromOptionActivity()){
            findViewById(ViewIds.confirm_btn).setVisibility(View.GONE);
            // Starts a new PermissionOptionActivity instead of going back through the back stack,
            // because that activity finishes itself after launching this one.
            actionBar.setHeaderBackClickListener(view -> {
                startActivity(new Intent(PermissionActivity.this, PermissionOptionActivity.class));
                finish();
            });
        } else {
            // The standalone flow has no header back arrow; the tip dialog opens here, and the
            // privacy dialog, if needed, opens after it below.
            actionBar.setHeaderBackVisibility(false);
            showSettingsTipDialog();
        }

        // Defaults to false, so the privacy dialog reappears on each creation until the accept
        // button has stored true.
        privacyAgreed = preferences.getBoolean(getString(TalkBackPlusStrings.agree_privacy_key), false);
        if (firstBoot || !privacyAgreed) {
            showPrivacyPolicyDialog();
            // The first-boot flag is cleared right after the dialog is shown, before the user
            // answers; later creations show it again only through the agreement flag.
            firstBoot = false;
            preferences.edit().putBoolean(getString(TalkBackPlusStrings.first_boot_key), false).apply();
        }

        // Looked up after the dialogs are shown; their dismiss listeners read this field only on a
        // user action, by which time it is set.
        focusTextView = findViewById(ViewIds.textView6);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is intercepted only while at least one permission is denied; with all granted, it
        // falls through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && deniedCount > 0) {
            if (isFromOptionActivity()){
                startActivity(new Intent(PermissionActivity.this, PermissionOptionActivity.class));
            }else {
                // In the standalone flow with denied permissions, back sends the user to the home
                // screen instead of the previous activity.
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addCategory(Intent.CATEGORY_HOME);
                startActivity(intent);
            }
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilding here rather than in onCreate makes changes made in a system settings screen
        // show up when the user comes back.
        loadPermissionList();
    }

    // 加载权限
    public final void loadPermissionList() {
        // A fresh list on each call keeps entries from an earlier load from being duplicated.
        permissionItems = new ArrayList<>();
        permissionStates = PermissionHelper.queryPermissionStates(this);

        // Reset before counting; each false value in the state map adds one, so nine entries with
        // two denied give a deniedCount of 2.
        deniedCount = 0;
        for (Map.Entry<String, Boolean> entry : permissionStates.entrySet()) {
            String title = entry.getKey();
            // The map key serves as the item title and drives both the label from
            // describePermission and the click action in requestPermission; an unknown key gets an
            // empty label.
            ItemInfo itemInfo = new ItemInfo(title, describePermission(title));
            if (!entry.getValue()) {
                deniedCount++;
            }
            permissionItems.add(itemInfo);
        }

        // 设置权限列表 ↓
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        permissionList.setLayoutManager(layoutManager);

        // A new adapter is created on every load; its bind reads the activity's current
        // permissionStates field, and since titles come from that map's keys, the lookup below
        // always finds a value.
        adapter = new ListItemAdapter<ItemInfo>(permissionItems) {
            @Override
            public int getLayoutRes(int i) {
                return LayoutRes.option_list_item;
            }

            @Override
            public void bind(ItemViewHolder holder, ItemInfo itemInfo, int i) {
                holder.setText(ViewIds.option_item_text, itemInfo.getSubtitle());
                holder.itemView.setOnClickListener(view -> onPermissionItemClick(itemInfo));
                ImageView imageView = holder.itemView.findViewById(ViewIds.option_item_icon);
                Drawable background;
                // Both branches set clickability and the content description, because row views
                // are recycled and would otherwise keep a previous row's state.
                if (permissionStates.get(itemInfo.getTitle())) {
                    background = getDrawable(DrawableIds.bg_ok);
                    holder.itemView.setClickable(false);
                    holder.itemView.setContentDescription(itemInfo.getSubtitle() + ",已设置");
                } else {
                    background = getDrawable(DrawableIds.bg_close);
                    holder.itemView.setClickable(true);
                    holder.itemView.setContentDescription(itemInfo.getSubtitle() + ",未设置");
                }
                // Clears any image content, so only the state background is visible.
                imageView.setImageDrawable(null);
                imageView.setBackground(background);
            }
        };
        permissionList.setAdapter(adapter);
        // Re-enabled and labelled on every load, after the list is in place.
        confirmButton.setEnabled(true);
        confirmButton.setContentDescription("继续");
    }

    /**
     * Returns false when the extra is absent, which is the standalone flow.
     */
    public final boolean isFromOptionActivity() {
        return getIntent().getBooleanExtra(getString(TalkBackPlusStrings.from_permission_option_activity_key), false);
    }

    // 获取权限设置指导展示
    public final void showSetupGuideDialog() {
        // Confirm closes this screen and moves on to MainActivity; touching outside does not
        // dismiss the dialog.
        ConfirmDialog title = new ConfirmDialog.Builder(this).create();
        TextView textMessage = title.findViewById(ViewIds.message);
        String message = "请您在菜单中进入“权限配置设置”，开启后台加锁。之后选择“自启动设置”，允许自启动。";
        textMessage.setText(message);
        title.findViewById(ViewIds.list_button).setVisibility(View.INVISIBLE);
        title.bindClick(ViewIds.confirm_button, () -> {
            title.dismiss();
            startActivity(new Intent(getApplicationContext(), MainActivity.class));
            finish();
        });
        title.setCanceledOnTouchOutside(false);
        Window window = title.getWindow();
        // Fixed window size in pixels, as with the other dialogs here.
        window.setLayout(820, 650);
        title.show();
    }

    /**
     * Shows a confirm-only dialog with the list button hidden; it is tracked in dialogs so the
     * privacy decline path can close it too.
     */
    public final void showSettingsTipDialog(){
        ConfirmDialog dialog = new ConfirmDialog.Builder(this).create();
        dialog.findViewById(ViewIds.list_button).setVisibility(View.INVISIBLE);
        dialog.bindClick(ViewIds.confirm_button, () -> dialog.dismiss());
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setLayout(820, 750);

        // Returns focus to the screen's text view once the dialog closes.
        dialog.setOnDismissListener(d -> focusTextView.requestFocus());

        dialog.show();

        dialogs.add(dialog);
    }

    // 获取缺少权限提示
    public final void showMissingPermissionDialog() {
        // Purely informational: confirm only dismisses it, and, like the setup guide, it is not
        // added to dialogs.
        ConfirmDialog title = new ConfirmDialog.Builder(this).create();
        TextView textMessage = title.findViewById(ViewIds.message);
        String message = "您有部分必要权限没有配置，可能会影响您的基本使用，如有必要请到【权限配置设置】中进行配置";
        textMessage.setText(message);
        title.findViewById(ViewIds.list_button).setVisibility(View.INVISIBLE);
        title.bindClick(ViewIds.confirm_button, () -> title.dismiss());
        title.setCanceledOnTouchOutside(false);
        Window window = title.getWindow();
        window.setLayout(820, 650);
        title.show();
    }

    public final void showPrivacyPolicyDialog() {
        final PrivacyPolicyDialog policyDialog = new PrivacyPolicyDialog.Builder(this).create();
        TextView title = policyDialog.findViewById(ViewIds.title);
        title.setText("用户协议与隐私权政策");
        title.setVisibility(View.VISIBLE);
        TextView textView = policyDialog.findViewById(ViewIds.message);
        textView.setText(getString(TalkBackPlusStrings.private_policy_content));
        policyDialog.findViewById(ViewIds.private_policy_button).setVisibility(View.VISIBLE);
        // Accepting stores the agreement, so later creations skip this dialog, since the
        // first-boot flag is already cleared.
        policyDialog.bindClick(ViewIds.positive_button, new PrivacyPolicyDialog.ClickListener() {
            @Override
            public void onClick() {
                SharedPreferences preferences = PrefsHelper.getSharedPreferences(getApplicationContext());
                preferences.edit().putBoolean(getString(TalkBackPlusStrings.agree_privacy_key), true).apply();
                policyDialog.dismiss();
            }
        });

        // Declining dismisses every tracked dialog, finishes the activity, stores the agreement as
        // false and then ends the process.
        policyDialog.bindClick(ViewIds.negative_button, () -> {
            for (Dialog dialog : dialogs) {
                dialog.dismiss();
            }
            finish();
            SharedPreferences preferences = PrefsHelper.getSharedPreferences(getApplicationContext());
            preferences.edit().putBoolean(getString(TalkBackPlusStrings.agree_privacy_key), false).apply();
            System.exit(0);
        });

        // Opens the full policy screen by class name within this package, without dismissing the
        // dialog.
        policyDialog.bindClick(ViewIds.private_policy_button, () -> {
            Intent intent = new Intent();
            intent.setClassName(getPackageName(), "pcg.talkbackplus.view.PrivacyPolicyActivity");
            startActivity(intent);
        });

        policyDialog.setCanceledOnTouchOutside(false);
        policyDialog.setOnDismissListener(d -> focusTextView.requestFocus());
        policyDialog.show();

        // Added after show so the decline handler above can dismiss it along with the tip dialog.
        dialogs.add(policyDialog);
    }

    /**
     * Maps a permission key to its settings screen; a key with no matching case does nothing.
     */
    public final void requestPermission(String itemName) {
        switch (itemName) {
            case "OVERLAY":
                PermissionHelper.openOverlaySettings(this);
                break;
            case "EXTERNAL_STORAGE":
                PermissionHelper.openStorageSettings(this);
                break;
            case "PERMISSION_INSTALL_APK":
                PermissionHelper.openInstallSettings(this);
                break;
            case "NOTIFICATION_POLICY_ACCESS":
                PermissionHelper.openNotificationPolicySettings(this);
                break;
            case "WRITE_SETTINGS":
                PermissionHelper.openWriteSettings(this);
                break;
            case "PERMISSION_BACKGROUND_ALERT":
                // This permission first gets an explanation dialog, and its settings screen opens
                // only when the user confirms.
                ConfirmDialog dialog = new ConfirmDialog.Builder(this).create();

                String message = "请在应用详情中找到权限管理并进入，将后台弹出界面选项打开";
                ((TextView) dialog.findViewById(ViewIds.message)).setText(message);
                dialog.findViewById(ViewIds.list_button).setVisibility(View.INVISIBLE);
                dialog.bindClick(ViewIds.confirm_button, () -> {
                    PermissionHelper.openBackgroundAlertSettings(this);
                    dialog.dismiss();
                });
                dialog.setCanceledOnTouchOutside(false);
                dialog.getWindow().setLayout(820, 450);
                dialog.show();
                break;
            case "PERMISSION_IGNORE_BATTERY_OPTIMIZATION":
                PermissionHelper.openBatteryOptimizationSettings(this);
                break;
            case "PERMISSION_RECORD_AUDIO":
                PermissionHelper.openRecordAudioSettings(this);
                break;
            case "PERMISSION_READ_PHONE_STATE":
                PermissionHelper.openPhoneStateSettings(this);
                break;
        }
    }

    /**
     * Returns the user-facing label for a permission key, or an empty string for any unknown key.
     */
    public final String describePermission(String itemName) {
        switch (itemName) {
            case "OVERLAY":
                return "悬浮层权限";

            case "EXTERNAL_STORAGE":
                return "存储读写权限";

            case "PERMISSION_INSTALL_APK":
                return "请求更新和安装应用";

            case "NOTIFICATION_POLICY_ACCESS":
                return "勿扰权限";

            case "WRITE_SETTINGS":
                return "系统配置修改权限";

            case "PERMISSION_BACKGROUND_ALERT":
                return "后台弹出界面权限";

            case "PERMISSION_IGNORE_BATTERY_OPTIMIZATION":
                return "请求忽略电池优化";

            case "PERMISSION_RECORD_AUDIO":
                return "麦克风使用权限";

            case "PERMISSION_READ_PHONE_STATE":
                return "请求来电打断悬浮层";

            default:
                return "";
        }
    }

    /**
     * Granted rows are also made non-clickable in bind; this check keeps a click on a granted
     * entry from opening settings.
     */
    public final void onPermissionItemClick(ItemInfo itemInfo) {
        // 如果权限已开启，则不做任何操作
        if (permissionStates.get(itemInfo.getTitle())) {
            return;
        }
        // 请求权限
        requestPermission(itemInfo.getTitle());
    }

    /**
     * The guide is shown first and the missing-permission notice second, so with denied
     * permissions the notice stacks above the guide.
     */
    public final void onConfirmClick(View view) {
        showSetupGuideDialog();
        // 若有权限未允许，给出提示
        if (deniedCount > 0) {
            showMissingPermissionDialog();
        }
    }
}
