/*
 * Deferred task that shows a prepared rich media view with its params' content when run.
 */
package com.pushwoosh.notification.action;

import com.pushwoosh.inapp.view.richmedia.RichMediaView;
import com.pushwoosh.inapp.view.richmedia.model.RichMediaParams;

final class RichMediaRunnable implements Runnable
{
	private final RichMediaView richMedia;
	private final RichMediaParams action;

	private RichMediaRunnable(RichMediaView richMedia, RichMediaParams params)
	{
		this.richMedia = richMedia;
		this.action = params;
	}

	/**
	 * Returns the plain Runnable type, so callers only schedule it.
	 */
	public static Runnable create(RichMediaView richMedia, RichMediaParams params)
	{
		return new RichMediaRunnable(richMedia, params);
	}

	@Override
	public void run()
	{
		richMedia.show(action.getContent());
	}
}
