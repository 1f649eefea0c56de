package plus.accessibility;

import android.telephony.TelephonyManager;
import android.util.Log;

import pcg.talkbackplus.TalkBackService;

/**
 * Told when a call rings or is taken: the service stops speaking and stops listening for voice
 * input, so neither talks over nor listens to the call.
 */
public class PhoneStateListener extends android.telephony.PhoneStateListener {
    public final TalkBackService service;

    public PhoneStateListener(TalkBackService service) {
        this.service = service;
    }

    @Override
    public void onCallStateChanged(int state, String phoneNumber) {
        Log.d("PhoneStateListener", "call state " + state);
        // Only ringing and off-hook act; going back to idle restarts nothing, so dictation stays
        // stopped after the call.
        if (state == TelephonyManager.CALL_STATE_RINGING || state == TelephonyManager.CALL_STATE_OFFHOOK) {
            service.interruptFeedback(null);
            // dictationController may not exist yet.
            if (service.dictationController != null) {
                service.dictationController.stop();
            }
        }
    }
}
