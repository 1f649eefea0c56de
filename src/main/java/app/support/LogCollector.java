/*
 * Sends timestamped log lines to a remote endpoint through ApiClient, using the app key and id
 * that init stores. uploadLog wraps an object as JSON with a type label and hands the text to log.
 */
package app.support;

import android.content.Context;
import android.util.Log;

import app.http.ApiClient;
import com.google.gson.GsonBuilder;

import java.text.SimpleDateFormat;
import java.util.Date;

public class LogCollector {

	public static String appKey, appId;

	public static void init(Context context, String appKey, String appId) {
		LogCollector.appKey = appKey;
		LogCollector.appId = appId;
	}

	public static void log(String logInfo){
		// A formatter is built on each call because SimpleDateFormat instances are not thread-safe
		// and must not be shared.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
		String dateTime = sdf.format(new Date());
		ApiClient.getInstance().uploadLog(appKey, appId, dateTime + " " + logInfo);
	}

	public static void uploadLog(String type, Object data) {
		try {
			GsonBuilder builder = new GsonBuilder();
			// Only fields marked with Gson's @Expose are serialized, so a data object with no such
			// fields becomes {}.
			builder.excludeFieldsWithoutExposeAnnotation();
			LogCollector.log("{ \"type\": \"" + type + "\", \"data\": " + builder.create().toJson(data) + "}");
		} catch (Exception e) {
			// Exceptions from serialization or from the upload call are written to logcat and not
			// rethrown.
			Log.e("LogCollector", "上报日志失败", e);
		}

	}

}
