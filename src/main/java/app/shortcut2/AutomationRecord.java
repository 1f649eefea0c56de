/*
 * Packs a shortcut, its per-page automation steps and the caller's cost time into one record and
 * hands it to LogCollector.uploadLog. A failed run and a timed-out run are uploaded under
 * different tags. Both static methods catch any exception from building or uploading the record
 * and write it to the log instead of throwing it to the caller.
 */
package app.shortcut2;

import android.content.Context;
import android.util.Log;

import com.google.gson.annotations.Expose;
import app.support.LogCollector;

import java.util.List;

public class AutomationRecord {

    @Expose
    public List<AutomationInfo> automationInfoList;
    @Expose
    public ShortcutInfo shortcut;
    @Expose
    public AutomationInfo homeInfo;
    @Expose
    public long costTime;

    public static void saveAutomationFailed(Context context, ShortcutInfo shortcutInfo, List<AutomationInfo> automationInfoList, long costTime) {
        try {
            AutomationRecord record = new AutomationRecord();
            record.shortcut = shortcutInfo;
            record.automationInfoList = automationInfoList;
            record.costTime = costTime;
            LogCollector.uploadLog("AUTOMATION_FAILED_INFO", record);
        } catch (Exception e) {
            Log.e("ShortcutLog", "保存跳转信息失败", e);
        }
    }

    public static void saveAutomationTimeout(Context context, ShortcutInfo shortcutInfo, List<AutomationInfo> automationInfoList, long costTime) {
        try {
            AutomationRecord record = new AutomationRecord();
            record.shortcut = shortcutInfo;
            record.automationInfoList = automationInfoList;
            record.costTime = costTime;
            LogCollector.uploadLog("AUTOMATION_TIME_OUI_INFO", record);
        } catch (Exception e) {
            Log.e("ShortcutLog", "保存跳转信息失败", e);
        }
    }

    /**
     * One automation step: the page record that was used, paired with a layout string captured
     * alongside it.
     */
    public static class AutomationInfo {
        @Expose
        public PageRecord pageRecord;
        @Expose
        public String layout;
    }
}
