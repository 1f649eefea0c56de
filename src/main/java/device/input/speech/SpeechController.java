package device.input.speech;

import android.content.Context;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import app.prefs.BoolRes;
import app.prefs.TalkBackPlusStrings;
import com.google.android.accessibility.utils.PrefUtils;
import shared.android.accessibility.service.utils.feedback.EventId;

/**
 * Speaks text through the system TextToSpeech engine. Each utterance may carry a callback that is
 * run on the main thread with the utterance's outcome (one of the STATUS_* values). Text asked for
 * before the engine is ready waits for it.
 */
public class SpeechController implements TextToSpeech.OnInitListener {
    private static final String TAG = "SpeechController";

    /**
     * Values passed to UtteranceCallback.run, one per utterance.
     */
    public static final int STATUS_ERROR = 1;
    public static final int STATUS_NOT_SPOKEN = 2;
    public static final int STATUS_INTERRUPTED = 3;
    public static final int STATUS_SPOKEN = 4;

    /** Speech with this flag is spoken even while voice feedback is turned off. */
    public static final int FLAG_FORCED_FEEDBACK = 4096;

    /** Told how an utterance ended. */
    public interface UtteranceCallback {
        void run(int status);
    }

    /** How one text is spoken. Speed and pitch: 0 or 1 is normal, each step above adds a quarter. */
    public static class SpeakOptions {
        public int flags;
        public int pitch;
        /**
         * Speed and pitch levels 0 and 1 both mean normal, so these defaults speak at normal rate
         * and pitch.
         */
        public int speed = 1;
        public UtteranceCallback callback;

        public static SpeakOptions create() {
            return new SpeakOptions();
        }

        public SpeakOptions setFlags(int flags) {
            this.flags = flags;
            return this;
        }

        public SpeakOptions setPitch(int pitch) {
            this.pitch = pitch;
            return this;
        }

        public SpeakOptions setSpeed(int speed) {
            this.speed = speed;
            return this;
        }

        public SpeakOptions setCallback(UtteranceCallback callback) {
            this.callback = callback;
            return this;
        }
    }

    /**
     * A request held until the engine finishes initialising.
     */
    private static final class Pending {
        final CharSequence text;
        final int queueMode;
        final SpeakOptions options;
        final Bundle params;

        Pending(CharSequence text, int queueMode, SpeakOptions options, Bundle params) {
            this.text = text;
            this.queueMode = queueMode;
            this.options = options;
            this.params = params;
        }
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Concurrent because progress callbacks arrive on the engine's thread while send registers
     * callbacks on the caller's thread.
     */
    private final Map<String, UtteranceCallback> callbacks = new ConcurrentHashMap<>();
    private final AtomicInteger nextId = new AtomicInteger();
    /**
     * Guarded by its own lock, which also guards ready and failed.
     */
    private final List<Pending> pending = new ArrayList<>();
    private TextToSpeech tts;
    private boolean ready;
    private boolean failed;
    /**
     * Volatile because enqueue reads it from any thread without the lock.
     */
    private volatile boolean voiceEnabled = true;
    private final AudioManager audioManager;
    /** Lets other sounds play on, turned down, while speech is spoken. */
    private final AudioFocusRequest audioFocus =
            new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK).build();

    public SpeechController(Context context) {
        audioManager = context.getSystemService(AudioManager.class);
        tts = new TextToSpeech(context.getApplicationContext(), this);
        tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {
                // Read at every utterance start, so a changed setting applies from the next
                // utterance.
                if (PrefUtils.getBoolean(PrefUtils.getPrefs(context), context.getResources(),
                        TalkBackPlusStrings.pref_use_audio_focus_key, BoolRes.pref_use_audio_focus_default)) {
                    audioManager.requestAudioFocus(audioFocus);
                }
            }

            @Override
            public void onDone(String utteranceId) {
                finish(utteranceId, STATUS_SPOKEN);
            }

            @Override
            public void onError(String utteranceId) {
                finish(utteranceId, STATUS_ERROR);
            }

            @Override
            public void onStop(String utteranceId, boolean interrupted) {
                // Also reached for utterances cut off by stop() or by a later QUEUE_FLUSH.
                finish(utteranceId, STATUS_INTERRUPTED);
            }
        });
    }

    @Override
    public void onInit(int status) {
        List<Pending> waiting;
        // Copy and clear under the lock, then speak outside it, so the engine is never called
        // while the lock is held.
        synchronized (pending) {
            ready = status == TextToSpeech.SUCCESS;
            // Stays set after a failed init, so every later request gets STATUS_ERROR at once.
            failed = !ready;
            waiting = new ArrayList<>(pending);
            pending.clear();
        }
        if (!ready) {
            Log.e(TAG, "text to speech init failed: " + status);
        }
        for (Pending p : waiting) {
            if (ready) {
                send(p);
            } else {
                notify(p.options.callback, STATUS_ERROR);
            }
        }
    }

    /** Speaks the text at once, cutting off what is being said. */
    public void speak(CharSequence text, EventId eventId, SpeakOptions options) {
        // Null options become the defaults: no flags, normal speed and pitch, no callback.
        enqueue(text, TextToSpeech.QUEUE_FLUSH, options == null ? SpeakOptions.create() : options, null);
    }

    /**
     * Speaks the text with the given TextToSpeech queue mode (QUEUE_FLUSH or QUEUE_ADD), flags,
     * engine params and callback.
     */
    public void speakNow(CharSequence text, int queueMode, int flags, Bundle params, UtteranceCallback callback) {
        enqueue(text, queueMode, SpeakOptions.create().setFlags(flags).setCallback(callback), params);
    }

    /**
     * With voice turned off, what is being said stops and speech without FLAG_FORCED_FEEDBACK is
     * left out until voice is turned on again.
     */
    public void setVoiceEnabled(boolean enabled) {
        voiceEnabled = enabled;
        if (!enabled) {
            interrupt();
        }
    }

    /** Stops the utterance in progress and drops those waiting. */
    public void interrupt() {
        List<Pending> dropped;
        synchronized (pending) {
            // Copied under the lock and notified outside it.
            dropped = new ArrayList<>(pending);
            pending.clear();
        }
        for (Pending p : dropped) {
            notify(p.options.callback, STATUS_INTERRUPTED);
        }
        // Before init the engine is never stopped; dropping the pending list is enough.
        if (tts != null && ready) {
            tts.stop();
        }
    }

    public void shutdown() {
        interrupt();
        if (tts != null) {
            tts.shutdown();
            tts = null;
        }
        // Utterances still in flight get STATUS_INTERRUPTED; finish removes each id, which the
        // concurrent map's iterator tolerates.
        for (String id : callbacks.keySet()) {
            finish(id, STATUS_INTERRUPTED);
        }
    }

    private void enqueue(CharSequence text, int queueMode, SpeakOptions options, Bundle params) {
        // Empty text never reaches the engine.
        if (text == null || text.length() == 0) {
            notify(options.callback, STATUS_NOT_SPOKEN);
            return;
        }
        // Forced feedback is spoken even with voice turned off.
        if (!voiceEnabled && (options.flags & FLAG_FORCED_FEEDBACK) == 0) {
            notify(options.callback, STATUS_NOT_SPOKEN);
            return;
        }
        Pending p = new Pending(text, queueMode, options, params);
        synchronized (pending) {
            // Reached after shutdown, where tts is null, or after a failed init.
            if (tts == null || failed) {
                notify(options.callback, STATUS_ERROR);
                return;
            }
            if (!ready) {
                // A flushing request replaces everything still waiting, as QUEUE_FLUSH would on
                // the engine; the replaced ones get STATUS_INTERRUPTED.
                if (queueMode == TextToSpeech.QUEUE_FLUSH) {
                    for (Pending old : pending) {
                        notify(old.options.callback, STATUS_INTERRUPTED);
                    }
                    pending.clear();
                }
                pending.add(p);
                return;
            }
        }
        send(p);
    }

    private void send(Pending p) {
        // A unique id lets the progress callbacks find this utterance's callback; the first is
        // "utterance_1".
        String utteranceId = "utterance_" + nextId.incrementAndGet();
        if (p.options.callback != null) {
            // Registered before speak, so an immediate onDone still finds it.
            callbacks.put(utteranceId, p.options.callback);
        }
        // Rate and pitch are engine-wide, so they are set for every utterance or the previous
        // one's values would carry over.
        tts.setSpeechRate(scale(p.options.speed));
        tts.setPitch(scale(p.options.pitch));
        int result = tts.speak(p.text, p.queueMode, p.params, utteranceId);
        // When the engine does not accept the text, the callback gets STATUS_ERROR now.
        if (result != TextToSpeech.SUCCESS) {
            finish(utteranceId, STATUS_ERROR);
        }
    }

    private static float scale(int level) {
        // Level 0 or 1 gives 1.0, 2 gives 1.25 and 5 gives 2.0.
        return level <= 1 ? 1f : 1f + (level - 1) * 0.25f;
    }

    private void finish(String utteranceId, int status) {
        // Focus is given up after every outcome, whether or not it was requested.
        audioManager.abandonAudioFocusRequest(audioFocus);
        // Removed, so each callback runs at most once even if a second outcome arrives for the
        // same id.
        UtteranceCallback callback = callbacks.remove(utteranceId);
        notify(callback, status);
    }

    private void notify(UtteranceCallback callback, int status) {
        if (callback != null) {
            // Always posted to the main thread, never run inside the caller.
            mainHandler.post(() -> callback.run(status));
        }
    }
}
