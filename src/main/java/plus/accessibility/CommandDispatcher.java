package plus.accessibility;

import android.os.Handler;
import android.os.HandlerThread;

import k.a.shortcut.SoundKey;
import pcg.talkbackplus.TalkBackService;

/**
 * Plays the sounds asked for by the shortcut features on a worker thread of its own, in the order
 * asked, so the preference lookup behind each sound never holds up the caller. Commands sent
 * before start() or after stop() are dropped.
 */
public class CommandDispatcher {
    public final TalkBackService service;
    private HandlerThread thread;
    /**
     * Read from other threads than start() and stop(). dispatch() copies it once, so a stop() in
     * between cannot null it after the check.
     */
    private volatile Handler handler;

    public CommandDispatcher(TalkBackService service) {
        this.service = service;
    }

    public void start() {
        thread = new HandlerThread("TalkBackPlusCommandDispatcher");
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public void stop() {
        handler = null;
        if (thread != null) {
            // Sounds already posted still play before the thread ends.
            thread.quitSafely();
            thread = null;
        }
    }

    public void dispatch(SoundKey key) {
        Handler h = handler;
        if (h != null) {
            h.post(() -> service.playSound(key));
        }
    }
}
