/*
 * Holds a process-wide context and reads settings from the package's default-named
 * SharedPreferences file in device-protected storage. init must run before getPreferences or
 * getBoolean, which throw otherwise.
 */
package app.support;

import android.content.Context;
import android.content.SharedPreferences;

public class LocalConfig {

	public static Context appContext;

	public static void init(Context context) {
		appContext = context;
	}

	public static boolean isInitialized() {
		return appContext != null;
	}


	public static SharedPreferences getPreferences() {
		if (LocalConfig.appContext == null) {
			throw new RuntimeException("LocalConfigManager need init");
		}
		String key = getPreferencesName(LocalConfig.appContext);
		// Device-protected storage is readable before the user unlocks the device, and it is a
		// separate file from a credential-protected one of the same name.
		return LocalConfig.appContext.createDeviceProtectedStorageContext().getSharedPreferences(key, Context.MODE_PRIVATE);
	}

	public static boolean getBoolean(String key, boolean defValue){
		SharedPreferences sp=getPreferences();
		Boolean result=sp.getBoolean(key,defValue);
		return result;
	}
	
	public static String getPreferencesName(Context context) {
		String packageName = context.getPackageName();
		// For package com.example.app this gives com.example.app_preferences.
		return packageName + "_preferences";
	}
}
