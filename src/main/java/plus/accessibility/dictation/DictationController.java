package plus.accessibility.dictation;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import pcg.talkbackplus.TalkBackService;

/**
 * Voice input through the system speech recognizer. start() listens for one utterance (Chinese);
 * when the recognizer returns, its candidates (best first) are kept under
 * {@link SpeechRecognizer#RESULTS_RECOGNITION} and the result callback runs on the main thread.
 * Calls may come from any thread; the recognizer is used on the main thread only.
 */
public class DictationController {
    private static final String TAG = "DictationController";

    /**
     * One controller for the whole process. After the first call, create() ignores the service it
     * is given.
     */
    private static DictationController instance;

    public final TalkBackService service;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private SpeechRecognizer recognizer;
    private Runnable resultCallback;
    /**
     * Each result replaces the whole map, so a map already returned by getResults keeps its
     * values.
     */
    private HashMap<String, List<String>> results = new HashMap<>();
    private boolean listening;

    private DictationController(TalkBackService service) {
        this.service = service;
    }

    /** The one controller, created for the service on first use. */
    public static synchronized DictationController create(TalkBackService service) {
        if (instance == null) {
            instance = new DictationController(service);
        }
        return instance;
    }

    /** Stops listening and frees the recognizer; the next create() builds a new controller. */
    public static synchronized void release() {
        if (instance != null) {
            DictationController old = instance;
            instance = null;
            // The recognizer is only touched on the main thread, so destroy is posted there.
            // instance is cleared at once, so a create() right after builds a new controller while
            // the old one is still being freed.
            old.mainHandler.post(old::destroy);
        }
    }

    public void setResultCallback(Runnable callback) {
        this.resultCallback = callback;
    }

    /** The candidates of the last utterance heard. */
    public HashMap<String, List<String>> getResults() {
        return results;
    }

    public void start() {
        mainHandler.post(() -> {
            if (recognizer == null) {
                recognizer = SpeechRecognizer.createSpeechRecognizer(service);
                recognizer.setRecognitionListener(new Listener());
            }
            // A second start() while listening cancels the running session, so the new one
            // replaces it.
            if (listening) {
                recognizer.cancel();
            }
            Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "zh-CN");
            // Up to five candidates, best first.
            intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 5);
            intent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, service.getPackageName());
            // onError and onResults clear it again.
            listening = true;
            recognizer.startListening(intent);
        });
    }

    /** Stops listening without results. */
    public void stop() {
        mainHandler.post(() -> {
            if (recognizer != null && listening) {
                recognizer.cancel();
            }
            listening = false;
        });
    }

    private void destroy() {
        if (recognizer != null) {
            recognizer.destroy();
            recognizer = null;
        }
        listening = false;
    }

    private class Listener implements RecognitionListener {
        @Override
        public void onReadyForSpeech(Bundle params) {
        }

        @Override
        public void onBeginningOfSpeech() {
        }

        @Override
        public void onRmsChanged(float rmsdB) {
        }

        @Override
        public void onBufferReceived(byte[] buffer) {
        }

        @Override
        public void onEndOfSpeech() {
        }

        @Override
        public void onError(int error) {
            Log.e(TAG, "recognition error " + error);
            // results and the callback are left alone here, so getResults still returns the last
            // utterance that succeeded.
            listening = false;
        }

        @Override
        public void onResults(Bundle bundle) {
            listening = false;
            ArrayList<String> heard = bundle == null ? null
                    : bundle.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
            HashMap<String, List<String>> map = new HashMap<>();
            // An empty list when nothing was heard, so callers can read the key without a null
            // check.
            map.put(SpeechRecognizer.RESULTS_RECOGNITION, heard == null ? new ArrayList<>() : heard);
            results = map;
            if (resultCallback != null) {
                resultCallback.run();
            }
        }

        @Override
        public void onPartialResults(Bundle partialResults) {
        }

        @Override
        public void onEvent(int eventType, Bundle params) {
        }
    }
}
