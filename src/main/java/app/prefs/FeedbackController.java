package app.prefs;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;

import com.google.android.accessibility.utils.PrefUtils;

import device.input.speech.SpeechController;
import shared.android.accessibility.service.utils.feedback.EventId;

/**
 * Non-spoken feedback of the service: sounds from res/raw played through a SoundPool (each sound is
 * loaded the first time it is asked for and played once loaded) and vibration patterns from
 * integer-array resources. It also hands out the speech controller.
 */
public class FeedbackController {
    private static final String TAG = "FeedbackController";

    /** Receives feedback items to play. */
    public interface FeedbackSink {
        void send(EventId eventId, FeedbackFactory.Item.Builder item);
    }

    public final Context context;
    public final SpeechController speechController;
    public final SoundPool soundPool;
    public final Vibrator vibrator;
    /** raw id -> sample id, for every sound asked for. */
    private final SparseIntArray samples = new SparseIntArray();
    /** sample id -> loaded. */
    private final SparseBooleanArray loaded = new SparseBooleanArray();
    /** sample id -> play as soon as loaded. */
    private final SparseBooleanArray playWhenLoaded = new SparseBooleanArray();
    /**
     * The sink ignores the event id. Each item is built and played at once, on the thread that
     * sends it.
     */
    private final FeedbackSink sink = (eventId, item) -> play(item.build());

    public FeedbackController(Context context, SpeechController speechController) {
        this.context = context;
        this.speechController = speechController;
        // SoundPool plays at most four streams at once, all with the accessibility usage.
        this.soundPool = new SoundPool.Builder()
                .setMaxStreams(4)
                .setAudioAttributes(new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_ASSISTANCE_ACCESSIBILITY)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .build())
                .build();
        // This takes the same lock as playSound. A sound asked for while it loads is then either
        // played here or found loaded there, and is never missed.
        this.soundPool.setOnLoadCompleteListener((pool, sampleId, status) -> {
            synchronized (samples) {
                // A non-zero status is a failed load. Its pending play is dropped and the sample
                // is never marked loaded.
                if (status != 0) {
                    Log.e(TAG, "sound load failed: " + sampleId);
                    playWhenLoaded.delete(sampleId);
                    return;
                }
                loaded.put(sampleId, true);
                if (playWhenLoaded.get(sampleId)) {
                    playWhenLoaded.delete(sampleId);
                    pool.play(sampleId, 1, 1, 1, 0, 1);
                }
            }
        });
        // This may be null. interrupt and vibrate check for that before using it.
        this.vibrator = context.getSystemService(Vibrator.class);
    }

    public FeedbackSink getFeedbackSink() {
        return sink;
    }

    public SpeechController getSpeechController() {
        return speechController;
    }

    /** Turns spoken feedback on or off (see {@link SpeechController#setVoiceEnabled}). */
    public void setVoiceEnabled(boolean enabled) {
        speechController.setVoiceEnabled(enabled);
    }

    /** Stops the speech and vibration in progress. */
    public void interrupt() {
        if (vibrator != null) {
            vibrator.cancel();
        }
        speechController.interrupt();
    }

    /**
     * After release the pool plays nothing, so call this only when the controller is no longer
     * used.
     */
    public void shutdown() {
        soundPool.release();
    }

    /**
     * -1 marks a part that is absent (see FeedbackFactory). An item with both parts plays the
     * sound and vibrates.
     */
    private void play(FeedbackFactory.Item item) {
        if (item.soundId != -1) {
            playSound(item.soundId);
        }
        if (item.patternId != -1) {
            vibrate(item.patternId);
        }
    }

    private void playSound(int rawId) {
        synchronized (samples) {
            // 0 means no sample has been made for this raw id yet. A raw id with a sample is not
            // loaded again.
            int sampleId = samples.get(rawId, 0);
            if (sampleId == 0) {
                sampleId = soundPool.load(context, rawId, 1);
                samples.put(rawId, sampleId);
            }
            if (loaded.get(sampleId)) {
                // Arguments: full volume on both channels, priority 1, no loop, normal rate.
                soundPool.play(sampleId, 1, 1, 1, 0, 1);
            } else {
                playWhenLoaded.put(sampleId, true);
            }
        }
    }

    private void vibrate(int arrayId) {
        // There is no vibration without a vibrator, or when the vibration preference is off. The
        // preference falls back to pref_vibration_default.
        if (vibrator == null || !vibrator.hasVibrator() || !PrefUtils.getBoolean(PrefUtils.getPrefs(context),
                context.getResources(), TalkBackPlusStrings.pref_vibration_key, BoolRes.pref_vibration_default)) {
            return;
        }
        int[] values = context.getResources().getIntArray(arrayId);
        // An empty array gives no vibration at all.
        if (values.length == 0) {
            return;
        }
        // The values are ms, widened to long for createWaveform, and alternate off and on. For
        // example, {0, 50, 30, 50} starts at once, buzzes 50, pauses 30 and buzzes 50. The -1
        // plays it once.
        long[] pattern = new long[values.length];
        for (int i = 0; i < values.length; i++) {
            pattern[i] = values[i];
        }
        vibrator.vibrate(VibrationEffect.createWaveform(pattern, -1));
    }
}
