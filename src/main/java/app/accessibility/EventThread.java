/*
 * Runs a looper thread that handles TalkBackEvent objects posted from other threads one at a time,
 * in the order they were posted. postEvent wraps an event in a Message and drops it if the handler
 * does not exist yet or quit has been called. handleMessage records the event name, calls
 * setVoiceEnabled(false), then passes the event to ShortcutHandler and afterwards to
 * ControllerManager. quit sets the flag and stops the looper, which lets run return.
 */
package app.accessibility;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.util.Log;

import k.a.shortcut.ShortcutHandler;

import pcg.talkbackplus.TalkBackService;

public class EventThread extends Thread implements Handler.Callback {
    public Handler handler;
    public TalkBackService service;
    public boolean quitting;


    public EventThread(TalkBackService accessibilityService) {
        super("TalkBackPlusEventThread");
        this.service = accessibilityService;
    }

    public void postEvent(TalkBackEvent talkBackEvent) {
        if (this.handler != null && !this.quitting) {
            Message msg = Message.obtain();
            msg.obj = talkBackEvent;
            this.handler.sendMessage(msg);
        }
    }

    @Override
    public boolean handleMessage(Message message) {
        TalkBackEvent event = (TalkBackEvent) message.obj;
        AccessibilityUtils.addRecentLog(event.name());
        Log.d("TalkBackPlusEventThread", "start disposing event: [" + event.toString() + "]");
        AccessibilityUtils.setVoiceEnabled(false);
        ShortcutHandler.getInstance(this.service).dispatchGesture(event);
        ControllerManager.getInstance().dispatchEvent(event);
        return true;

    }

    @Override
    public void run() {
        // -20 is the lowest nice value Android accepts, which gives this thread the highest
        // scheduling priority.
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
