/*
 * Builds shortcut lists on a new background thread and hands them to a callback. readPageShortcuts
 * turns each labelled visible node of the active window into a type 5 item bound to that node.
 * readHomeShortcuts turns each launcher app into a type 7 item bound to its package. In both, a
 * label is dropped when its pinyin holds no letter a to z, and every item gets weight
 * Integer.MIN_VALUE, use count 1 and the title LEFT_EDGE.
 */
package app.shortcut2;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.util.Log;
import android.util.Pair;
import android.view.accessibility.AccessibilityNodeInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import focus.ItemNode;

import app.pinyin.PinyinUtil;

import pcg.talkbackplus.TalkBackService;

public class ShortcutReader {

    public interface ShortcutCallback {
        public void onShortcutsReady(List<ItemNode> list);
    }

    /**
     * The callback runs on the worker thread, not the main thread, so a caller that touches views
     * must post back itself.
     */
    public static void readPageShortcuts(TalkBackService service, ShortcutCallback callback) {
        new Thread() {
            @Override
            public void run() {
                List<ItemNode> rst = new ArrayList<>();
                AccessibilityNodeInfo root = service.getRootInActiveWindow();
                Map<AccessibilityNodeInfo, Pair<String, Integer>> map = NodeFindUtils
                        .collectVisibleTextNodes(service, root);
                // 逐个读取，并转换为快捷项
                for (Map.Entry<AccessibilityNodeInfo, Pair<String, Integer>> e : map.entrySet()) {
                    String label = e.getValue().first;
                    int index = e.getValue().second;

                    // 过滤控件标签是符号的
                    String pinyin = PinyinUtil.toPinyin(label);
                    // The pinyin is lowercased and stripped of everything except a to z. If
                    // nothing remains, the label is skipped; a null pinyin keeps the label.
                    if (pinyin != null && pinyin.toLowerCase()
                            .replaceAll("[^a-z]+", "").equals("")) {
                        continue;
                    }

                    ShortcutInfo item = new ShortcutInfo();
                    item.setAppLabel("");
                    item.setType(5);
                    // The live node is stored with the item, so acting on the shortcut later
                    // depends on that node still being valid.
                    item.setNode(e.getKey());
                    item.setWeight(Integer.MIN_VALUE);
                    item.setUseCount(1);
                    item.setContentDescription(label);
                    ItemNode itemNode = new ItemNode(
                            item, service.getShortcutController(), service);
                    itemNode.setTitle("LEFT_EDGE");
                    rst.add(itemNode);
                }
                if (callback != null) {
                    callback.onShortcutsReady(rst);
                }
            }
        }.start();
    }

    /**
     * Queries every activity that answers ACTION_MAIN with CATEGORY_LAUNCHER, so an app with
     * several launcher activities yields several items.
     */
    public static void readHomeShortcuts(TalkBackService service, ShortcutCallback callback) {
        new Thread(() -> {
            Log.d("ReadCurrentPageShortcutUtils", "start reading home shortcuts at: [" +
                    System.currentTimeMillis() +"]");
            List<ItemNode> rst = new ArrayList<>();

            PackageManager packageManager = service.getPackageManager();
            Intent intent = new Intent(Intent.ACTION_MAIN, null);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);

            List<ResolveInfo> resolveinfoList = packageManager
                    .queryIntentActivities(intent, 0);
            for (ResolveInfo resolveInfo : resolveinfoList) {
                String label = resolveInfo.loadLabel(packageManager).toString();
                // 过滤名称是符号的应用
                String pinyin = PinyinUtil.toPinyin(label);
                if (pinyin != null && pinyin.toLowerCase()
                        .replaceAll("[^a-z]+", "").equals("")) {
                    continue;
                }
                // 转换为快捷项目
                ShortcutInfo item = new ShortcutInfo();
                item.setAppLabel("");
                item.setType(7);
                // Only the package name is stored, not the activity, so two launcher activities of
                // one app share it.
                item.setPackageName(resolveInfo.activityInfo.packageName);
                item.setWeight(Integer.MIN_VALUE);
                item.setUseCount(1);
                item.setContentDescription(label);

                ItemNode itemNode = new ItemNode(
                        item, service.getShortcutController(), service);
                itemNode.setTitle("LEFT_EDGE");
                rst.add(itemNode);
            }

            // The end log is written only when a callback exists.
            if (callback != null) {
                callback.onShortcutsReady(rst);
                Log.d("ReadCurrentPageShortcutUtils", "end reading home shortcuts at: [" +
                        System.currentTimeMillis() +"]");
            }
        }).start();
    }
}
