/*
 * Static helpers that report the OS version, the device brand and model, and whether the active
 * network is cellular or Wi-Fi. They also return the Android ID and a file's MD5 as hex. The
 * network checks and the ID lookup use the static context, so setContext must be called before
 * them.
 */
package app.support;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

public class SystemManager {

    public static Context context;

    public static void setContext(Context context) {

        SystemManager.context = context;
    }

    /**
     * 返回操作系统版本信息
     */
    public static String getOsVersion() {
        // No space is inserted, so release "13" gives "Android13".
        String systemVersion = "Android" + android.os.Build.VERSION.RELEASE;
        Log.w("SystemManager", "操作系统:" + systemVersion);
        return systemVersion;
    }

    /**
     * 返回手机型号 品牌+型号
     */
    public static String getDeviceModel() {
        String brand = android.os.Build.BRAND;
        String model = android.os.Build.MODEL;
        String phoneInfoStr = brand + " " + model;
        Log.w("SystemManager", "手机型号：" + phoneInfoStr);
        return phoneInfoStr;
    }
    /**
     * 是否连接移动网络
     */
    public static boolean isCellularConnected() {
        boolean isCellularConnected = false;
        try {
            // Any exception yields false. With no active network, getActiveNetwork returns null,
            // getNetworkCapabilities then returns null, and the hasTransport call throws, which
            // the catch absorbs. An unset context fails the same way.
            ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            Network networkInfo = connManager.getActiveNetwork();
            NetworkCapabilities networkCapabilities = connManager.getNetworkCapabilities(networkInfo);
            isCellularConnected = networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR);
        }catch (Exception ex){
            Log.e("SystemManager", "check wifi exception", ex);
        }
        return isCellularConnected;
    }

    /**
     * 是否连接wifi
     */
    public static boolean isWifiConnected() {
        boolean isWifiConnected = false;
        try {
            // Falls back to false in the same cases as isCellularConnected.
            ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            Network networkInfo = connManager.getActiveNetwork();
            NetworkCapabilities networkCapabilities = connManager.getNetworkCapabilities(networkInfo);
            isWifiConnected = networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
        }catch (Exception ex){
            Log.e("SystemManager", "check wifi exception", ex);
        }
        return isWifiConnected;
    }

    /**
     * 获取AndroidId
     */
    public static String getAndroidId() {
        // Not wrapped in a try, so an unset context throws here.
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return androidId;
    }

    /**
     * 获取文件的MD5值
     *
     * @param file 文件
     * @return 如果文件存在, 返回MD5值, 否则返回null
     */
    public static String getFileMd5(File file) {
        // A missing path or a directory returns null without opening anything.
        if (!file.isFile()) {
            return null;
        }
        MessageDigest digest = null;
        FileInputStream in = null;
        byte buffer[] = new byte[1024];
        int len;
        try {
            digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            while ((len = in.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, len);
            }
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        // Signum 1 reads the digest as a positive number, and %032x pads with leading zeros.
        // Without that padding, a digest whose first byte is 0x00 would print as only 30 hex
        // digits.
        BigInteger bigInt = new BigInteger(1, digest.digest());
        return String.format("%032x", bigInt);
    }
}
