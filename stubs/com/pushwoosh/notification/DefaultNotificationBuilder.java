// Stand-in for the push SDK's default notification: the app's name over the text, the push's badge
// number, on channel "push"; a tap goes to NotificationOpenReceiver with the push's bundle.
package com.pushwoosh.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.pushwoosh.internal.platform.Platform;

public class DefaultNotificationBuilder implements NotificationBuilder {
	private static final String CHANNEL = "push";

	@Override
	public Notification build(NotificationMessage message) {
		Context context = Platform.getContext();
		if (context == null)
			return null;
		CharSequence title = context.getApplicationInfo().loadLabel(context.getPackageManager());
		NotificationManager manager = Platform.getSystemServices().getNotificationManager();
		if (Build.VERSION.SDK_INT >= 26 && manager != null)
			manager.createNotificationChannel(new NotificationChannel(CHANNEL, title, NotificationManager.IMPORTANCE_DEFAULT));
		int icon = context.getApplicationInfo().icon;
		// This stub sets only the title, text, icon and badge number; the SDK's own builder also
		// applies the sound, vibration, LED and images a push carries.
		return new NotificationCompat.Builder(context, CHANNEL)
				.setSmallIcon(icon != 0 ? icon : android.R.drawable.sym_def_app_icon)
				.setContentTitle(title)
				.setContentText(message.getMessage())
				.setStyle(new NotificationCompat.BigTextStyle().bigText(message.getMessage()))
				.setNumber(message.getBadges())
				.setAutoCancel(true)
				.build();
	}

	@Override
	public Intent getIntent(NotificationMessage message) {
		return new Intent(Platform.getContext(), NotificationOpenReceiver.class).putExtras(message.getExtras());
	}
}
