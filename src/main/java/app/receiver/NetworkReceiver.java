/*
 * On every broadcast, asks PushClientUtil whether the device has a network connection for the
 * given context.
 */
package app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import push.client.PushClientUtil;

public class NetworkReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (!PushClientUtil.isNetworkConnected(context)) {
        }
    }
}
