package push.client;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.UUID;

public class PushClientUtil {
    /**
     * Lowercase, two characters per byte, e.g. {0x0f, 0xa0} -> "0fa0". A null array throws.
     */
    public static String toHex(byte[] buf) {
        StringBuffer result = new StringBuffer(2 * buf.length);
        for (int i = 0; i < buf.length; i++) {
            result.append(toHexChar(buf[i] >> 4));
            result.append(toHexChar(buf[i] & 0x0f));
        }
        return result.toString();
    }

    public static String toHexRange(byte[] buf,int start,int count) {
        StringBuffer result = new StringBuffer(2 * count);
        // The caller must keep start+count within buf, because nothing here checks it.
        for (int i = start; i < start+count; i++) {
            result.append(toHexChar(buf[i] >> 4));
            result.append(toHexChar(buf[i] & 0x0f));
        }
        return result.toString();
    }

    // only the low four bits of the value are used
    public static char toHexChar(int i) {
        // The mask also handles the sign-extended result of byte >> 4, e.g. (byte)0xf0 >> 4 = -1,
        // and -1 & 0x0f = 15 -> 'f'.
        i = i & 0x0f;
        if ((0 <= i) && (i <= 9)) {
            return (char) ('0' + i);
        } else {
            return (char) ('a' + (i - 10));
        }
    }

    /**
     * Big-endian: the 8 most significant bytes then the 8 least, 16 bytes in all.
     */
    public static byte[] uuidToBytes(UUID uuid) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream(16);
        DataOutputStream dos = new DataOutputStream(baos);
        try {
            dos.writeLong(uuid.getMostSignificantBits());
            dos.writeLong(uuid.getLeastSignificantBits());
        } catch (IOException e) {
            Log.e("PushClientUtil","UUID convert to byte error");
        }
        byte[] bytes = baos.toByteArray();
        Log.d("PushClientUtil","UUID convert to byte: ["+toHex(bytes)+"]");
        return bytes;
    }
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns false when there is no active network.
        NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
        if (mNetworkInfo != null) {
            return mNetworkInfo.isConnected();
        }
        return false;
    }
}
