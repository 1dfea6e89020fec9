// Stand-in for the push SDK's receiver of a tapped notification: hands the push's bundle to the app's
// extension, the class the manifest names in meta-data "com.pushwoosh.notification_service_extension"
// (NotificationServiceExtension itself when none loads).
package com.pushwoosh.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.pushwoosh.internal.utils.Logger;

public class NotificationOpenReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		NotificationServiceExtension extension = new NotificationServiceExtension();
		try {
			Bundle meta = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
			String name = meta == null ? null : meta.getString("com.pushwoosh.notification_service_extension");
			if (name != null)
				extension = (NotificationServiceExtension) Class.forName(name).newInstance();
		} catch (Exception e) {
			Logger.exception(e);
		}
		Bundle extras = intent.getExtras();
		extension.handleNotification(extras != null ? extras : new Bundle());
	}
}
