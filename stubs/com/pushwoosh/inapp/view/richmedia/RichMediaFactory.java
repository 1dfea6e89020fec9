// Stand-in for the push SDK's rich media views: a page is shown by the app that views its address.
package com.pushwoosh.inapp.view.richmedia;

import android.content.Context;

import com.pushwoosh.inapp.view.richmedia.model.RichMediaParams;
import com.pushwoosh.internal.platform.Platform;

public class RichMediaFactory {
	/** Null while there is no context to show from. */
	public static RichMediaView create(RichMediaParams params) {
		Context context = Platform.getContext();
		return context == null ? null : new RichMediaView(context);
	}
}
