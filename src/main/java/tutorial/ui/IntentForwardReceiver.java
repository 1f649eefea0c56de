/*
 * Passes every received broadcast intent to the TutorialController given at construction, without
 * looking at the context or the intent.
 */
package tutorial.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.shortcut2.TutorialController;

import pcg.talkbackplus.TalkBackService;

public class IntentForwardReceiver extends BroadcastReceiver {

    public TutorialController handler;

    public IntentForwardReceiver(TutorialController handler, TalkBackService service) {
        this.handler = handler;
    }

    /**
     * Does no filtering of its own; any intent the receiver is registered for reaches the
     * controller.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        handler.onTutorialIntent(intent);
    }
}
