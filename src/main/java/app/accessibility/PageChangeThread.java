/*
 * Runs a looper thread that takes window-state-change accessibility events off the caller's
 * thread. onAccessibilityEvent ignores every other event type and queues a copy of each state
 * change as a message of type 1. It does so only after run has created the handler and before quit
 * is called; quit sets the flag and stops the looper.
 */
package app.accessibility;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.util.Log;
import android.view.accessibility.AccessibilityEvent;

import app.shortcut2.UselessAlertProcessor;

import pcg.talkbackplus.TalkBackService;

public class PageChangeThread extends Thread implements Handler.Callback {
    public Handler handler;
    public TalkBackService service;
    public boolean quitting;


    public PageChangeThread(TalkBackService accessibilityService, UselessAlertProcessor processor) {
        super("TalkBackPageChangeThread");
        service = accessibilityService;
    }

    public void onAccessibilityEvent(AccessibilityEvent event) {
        if (service != null && handler != null && !quitting) {
            if (event.getEventType() == AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED) {
                return;
            } else {
                if (event.getEventType() == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED) {
                    Message msg = Message.obtain();
                    // A copy is queued because the caller's event can be recycled once its
                    // callback returns, while this message is read later on another thread.
                    msg.obj = AccessibilityEvent.obtain(event);
                    msg.what = 1;
                    handler.sendMessage(msg);

                }
            }
        }

    }

    @Override
    public boolean handleMessage(Message msg) {
        AccessibilityEvent event = (AccessibilityEvent) msg.obj;
        // Type 1 is the only type queued here, so startTs is the current time; any other type
        // would give -1.
        long startTs = msg.what == 1 ? System.currentTimeMillis() : -1;
        return true;

    }

    @Override
    public void run() {
        Process.setThreadPriority(-20);
        Looper.prepare();
        this.handler = new Handler(this);
        Looper.loop();
        Log.d("ThreadFinished", "EventThreadFinished");
    }

    public void quit() {
        this.quitting = true;
        if (this.handler != null) {
            this.handler.getLooper().quit();
        }
    }
}
