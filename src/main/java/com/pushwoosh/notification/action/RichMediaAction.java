/*
 * Tracks and displays rich media attached to a notification. handle tracks the rich media code
 * first, before the preferences gate in the superclass runs. doHandle then builds trackable
 * RichMediaParams from that code and the message code, creates a view through RichMediaFactory,
 * and posts a runnable that shows it to LockScreenService.
 */
package com.pushwoosh.notification.action;

import android.os.Bundle;

import com.pushwoosh.PushwooshPlatform;
import com.pushwoosh.inapp.InAppManager;
import com.pushwoosh.inapp.view.richmedia.RichMediaFactory;
import com.pushwoosh.inapp.view.richmedia.RichMediaView;
import com.pushwoosh.inapp.view.richmedia.model.RichMediaParams;
import com.pushwoosh.internal.utils.LockScreenService;
import com.pushwoosh.internal.utils.PushLog;
import com.pushwoosh.notification.NotificationMessage;
import com.pushwoosh.notification.NotificationUtils;

class RichMediaAction extends AbstractActionHandler
{
	private void trackInApp(String messageCode)
	{
		InAppManager.getInstance()
					.trackRichMedia(messageCode);
		// Tracking is followed by flushing the pending events from the repository.
		PushwooshPlatform.getInstance()
						 .getEventRepository()
						 .sendPending();
	}

	@Override
	public void handle(NotificationMessage message)
	{
		Bundle extras = message.getExtras();

		String url = NotificationUtils.getRichMediaCode(extras);
		if (url != null)
		{
			trackInApp(url);
		}

		// Tracking above is done even when preferences are disabled, because the gate lives in
		// super.handle.
		super.handle(message);
	}

	@Override
	protected void doHandle(NotificationMessage message)
	{
		if (message.isRichMedia())
		{
			Bundle extras = message.getExtras();

			String code = NotificationUtils.getRichMediaCode(extras);
			String messageCode = message.getCode();

			RichMediaParams richMediaParams = new RichMediaParams.Builder().setUrl(code)
																		   .setCode(messageCode)
																		   .setTrackable(true)
																		   .build();
			// Stops here if the builder yields no params or the factory yields no view; failures
			// while creating or posting are logged with the code rather than thrown.
			if (richMediaParams == null)
			{
				return;
			}
			try
			{
				RichMediaView richMediaView = RichMediaFactory.create(richMediaParams);
				if (richMediaView == null)
				{
					return;
				}
				LockScreenService.post(RichMediaRunnable.create(richMediaView, richMediaParams));

			}
			catch (Exception e)
			{
				PushLog.error("Can't parse richMedia: " + code, e);
			}
		}
	}
}
