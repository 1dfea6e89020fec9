/*
 * Static readers of device facts: the model and OS release from Build, and an identifier from the
 * ANDROID_ID secure setting, which getDeviceId logs before returning.
 */
package il.co.calrivia.ui;

import android.Manifest;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;

public class DeviceInfo {

	public static String getModel() {
		return Build.MODEL;
	}

	public static String getOsVersion() {
		return Build.VERSION.RELEASE + "";
	}

	public static String getDeviceId(Context context) {
		android.support.v4.content.ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE);
		String uuid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		Logger.log("uuid:" + uuid);
		return uuid;
	}

}
