/*
 * Acts as a launch trampoline: it reads a target package name from the starting intent and starts
 * that package's launcher activity in a new task. If the extra is missing, it returns at once
 * without launching anything. Otherwise the activity finishes once the launch attempt ends,
 * whether the package was found or not. For a package that is not installed, it logs a warning and
 * speaks a short notice through the accessibility helper.
 */
package pcg.talkbackplus.proxy;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.util.Log;

import java.util.Iterator;
import java.util.List;

import app.accessibility.AccessibilityUtils;

public class ProxyActivity extends Activity{
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String packageName = getIntent().getStringExtra("targetPackage");
        Log.d("ProxyActivity","proxy decode target package: [" + packageName + "]");
        if (packageName==null) return;
       try { PackageInfo packageInfo = getPackageManager().getPackageInfo(packageName, 0);
        PackageManager manager = getPackageManager();
        // Builds a MAIN/LAUNCHER query limited to the target package, so it matches only that
        // package's launcher entries.
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        mainIntent.setPackage(packageInfo.packageName);
        List<ResolveInfo> resolveInfoList = manager.queryIntentActivities(mainIntent, 0);

        Iterator<ResolveInfo> iterator = resolveInfoList.iterator();
        // Only the first launcher activity found is used. If the package has none, nothing is
        // started and the activity still finishes.
        if (iterator.hasNext()) {
            ResolveInfo resolveInfo = iterator.next();
            if (resolveInfo != null) {
                // Here className holds the package name and PackageName holds the activity class
                // name. They are passed to ComponentName in the order package, then class.
                String className = resolveInfo.activityInfo.packageName;
                String PackageName = resolveInfo.activityInfo.name;

                Log.d("ProxyActivity", "target class name: [" + PackageName + "], package name: [" + className + "]");

                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);

                ComponentName cn = new ComponentName(className, PackageName);
                intent.setComponent(cn);
                // FLAG_ACTIVITY_NEW_TASK puts the target app in its own task instead of stacking
                // it on top of this proxy.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        }
        }catch (PackageManager.NameNotFoundException e) {
            Log.w("ProxyActivity","Activity start error");
            AccessibilityUtils.speakWithRate("应用未安装", 0);
            e.printStackTrace();
        } finally {
            // Runs after both a launch and a NameNotFoundException, so the proxy never stays on
            // screen within the try block.
            finish();
        }
    }
}
