/*
 * At the end of each touch interaction, starts an asynchronous screenshot-based dialog click
 * through AutoNavigator. It skips this while a shortcut is running or when the last completed
 * attempt finished under 2000 ms ago. Failures of the async work, and exceptions thrown while
 * starting it, are logged and reported through CrashReport. process returns false on every path.
 */
package app.shortcut2;

import android.util.Log;
import android.view.accessibility.AccessibilityEvent;

import com.tencent.bugly.crashreport.CrashReport;

import shared.android.accessibility.service.utils.feedback.EventId;

import pcg.talkbackplus.TalkBackService;

public class UselessAlertProcessor implements ShortcutController.EventProcessor {

    /**
     * Updated when a detection completes, whatever it found, so the 2 s window counts from
     * completion; a detection that fails leaves it unchanged.
     */
    public long lastDismissTime = 0;
    public TalkBackService talkBackService;
    public AutoNavigator dialogDetector;

    public UselessAlertProcessor(TalkBackService talkBackService) {
        this.talkBackService = talkBackService;
        dialogDetector = new AutoNavigator(talkBackService);
    }

    public boolean process(AccessibilityEvent event, EventId eventType) {
        try {
            // 触摸交互结束后检测弹窗
            if (event.getEventType() == AccessibilityEvent.TYPE_TOUCH_INTERACTION_END &&
                // 避免频繁处理
                System.currentTimeMillis() - lastDismissTime > 2000
            ) {
                // 快捷方式运行时不处理弹窗
                if (talkBackService.getShortcutController().isRunning())
                    return false;

                // 异步处理弹窗
                dialogDetector.clickByScreenshot().thenAccept(targetDetected -> {
                        lastDismissTime = System.currentTimeMillis();
                }).exceptionally(throwable -> {
                    Log.e("UselessAlertProcessor", "处理弹窗发生异常", throwable);
                    CrashReport.postCatchedException(throwable);
                    return null;
                });
            }
        } catch (Exception e) {
            Log.e("UselessAlertProcessor", "处理弹窗异常", e);
            CrashReport.postCatchedException(e);
        }
        return false;
    }


}
