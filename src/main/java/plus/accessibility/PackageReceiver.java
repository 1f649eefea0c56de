package plus.accessibility;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.util.Log;

import app.shortcut2.ShortcutController;
import app.shortcut2.ShortcutManagerImp;
import pcg.talkbackplus.TalkBackService;

/**
 * Told when an app is installed, removed or updated: the app's cached icon is dropped and the
 * launcher candidates of the fuzzy keyboard are read again, since the launcher's apps changed.
 */
public class PackageReceiver extends BroadcastReceiver {
    public final TalkBackService service;
    public final ShortcutController shortcutController;

    public PackageReceiver(TalkBackService service, ShortcutController shortcutController) {
        this.service = service;
        this.shortcutController = shortcutController;
    }

    public IntentFilter getFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        // Package broadcasts carry a "package:" URI and do not match a filter without this scheme.
        filter.addDataScheme("package");
        return filter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Uri data = intent.getData();
        // For "package:a.b" the scheme-specific part is "a.b".
        String packageName = data == null ? null : data.getSchemeSpecificPart();
        Log.d("PackageReceiver", intent.getAction() + " " + packageName);
        // Without a name or a cache only the icon step is skipped; the candidates are still
        // reloaded.
        if (packageName != null && service.iconCache != null) {
            service.iconCache.remove(packageName);
        }
        // Other ShortcutController types get no reload.
        if (shortcutController instanceof ShortcutManagerImp) {
            ((ShortcutManagerImp) shortcutController).loadPredictions();
        }
    }
}
