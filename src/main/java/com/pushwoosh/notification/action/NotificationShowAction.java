/*
 * Builds and displays a system notification for non-silent messages and records what was shown.
 * doHandle asks the configured builder for a Notification, and showNotification derives the
 * notification id from the shared badge counter. It then attaches the builder's intent as a
 * broadcast PendingIntent, stores the id and tag, and posts the notification. After that it clears
 * the badge if configured, saves the raw payload and posts a NotificationEvent.
 */
package com.pushwoosh.notification.action;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.pushwoosh.core.AppState;
import com.pushwoosh.core.BadgeStorage;
import com.pushwoosh.core.ServiceLocator;
import com.pushwoosh.internal.event.Events;
import com.pushwoosh.internal.platform.Platform;
import com.pushwoosh.internal.utils.BadgeUtils;
import com.pushwoosh.internal.utils.PushLog;
import com.pushwoosh.notification.DefaultNotificationBuilder;
import com.pushwoosh.notification.NotificationBuilder;
import com.pushwoosh.notification.NotificationMessage;

class NotificationShowAction extends AbstractActionHandler
{
	/**
	 * Static so that every instance serialises the read-increment-write of the shared badge
	 * counter.
	 */
	private static final Object lock = new Object();

	private final AppState config = ServiceLocator.appState();

	/**
	 * Depends on config being declared above, since field initialisers run in order and
	 * createBuilder reads config.
	 */
	private final NotificationBuilder builder = createBuilder();

	/**
	 * Returns the notification id for the message. Only an untagged message (null or empty tag)
	 * reads the counter, so tagged notifications always get id 0 and are told apart by tag alone.
	 * With badges enabled and a stored counter of 4, the counter becomes 5 and 5 is returned. With
	 * badges disabled it stays 4, so repeated untagged notifications reuse id 4 and replace one
	 * another.
	 */
	private int nextBadgeNumber(String tag)
	{
		int counter = 0;
		if (TextUtils.isEmpty(tag))
		{
			synchronized (lock)
			{
				counter = config.getBadgeCounter()
								.get();

				if (config.getBadgeSettings()
						  .isEnabled())
				{
					counter++;
					config.getBadgeCounter()
						  .set(counter);
				}
			}
		}
		return counter;
	}

	private void resetBadge()
	{
		// This local config shadows the field and is fetched fresh from ServiceLocator.
		AppState config = ServiceLocator.appState();

		if (config.getClearBadgeSettings()
				  .isEnabled())
		{
			BadgeUtils.clear();
		}
	}

	private void showNotification(Notification notification, Intent intent, NotificationMessage message)
	{
		final Context context = Platform.getContext();

		// Bails out before an id is drawn or anything is stored.
		if (context == null)
		{
			PushLog.error("Incorrect state of app. Context is null");
			return;
		}

		final String tag = message.getTag();

		int id = nextBadgeNumber(tag);

		// The id also serves as the PendingIntent request code; FLAG_CANCEL_CURRENT cancels any
		// existing PendingIntent with the same code, so the new intent's extras take effect.
		notification.contentIntent = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_CANCEL_CURRENT);

		// Storage happens before the manager check, so a null manager leaves the id and tag saved
		// even though nothing is posted.
		rememberNotification(intent, tag, id);

		NotificationManager manager = Platform.getSystemServices()
											  .getNotificationManager();
		if (manager == null)
		{
			return;
		}
		// Android replaces an existing notification that has the same tag and id.
		manager.notify(tag, id, notification);

		resetBadge();

		saveLastMessage(message);

		Events.post(new NotificationEvent(id, tag, message));
	}

	private void rememberNotification(Intent intent, String tag, int id)
	{
		BadgeStorage storage = ServiceLocator.badgeStorage();
		storage.saveBadge(id, tag);

		// Messages carrying this extra also get a mapping from that id to the shown id and tag.
		if (intent.hasExtra("local_push_id"))
		{
			storage.saveNotificationId(intent.getIntExtra("local_push_id", 0), id, tag);
		}
	}

	@SuppressWarnings("unchecked")
	private NotificationBuilder createBuilder()
	{
		// A configured builder class is created by reflection through its no-arg constructor. A
		// null class, or any exception while creating it, falls back to
		// DefaultNotificationBuilder, and the exception is logged.
		try
		{
			Class<? extends NotificationBuilder> clazz = config.getBuilderSettings()
															   .getBuilderClass();
			if (clazz != null)
			{
				return clazz.newInstance();
			}
		}
		catch (Exception e)
		{
			PushLog.error(e);
		}

		return new DefaultNotificationBuilder();
	}

	private void saveLastMessage(NotificationMessage message)
	{
		String payload = message.getJson()
								.toString();
		config.getLastMessageStore()
			  .save(payload);
	}

	@Override
	protected void doHandle(NotificationMessage message)
	{
		// Silent messages are never displayed; a null result from the builder also drops the
		// message.
		if (!message.isSilent())
		{
			Notification notification = builder.build(message);
			if (notification == null)
			{
				return;
			}
			showNotification(notification, builder.getIntent(message), message);
		}
	}
}
