// Stand-in for the push SDK's rich media view: opens the page's address in the app that views it.
package com.pushwoosh.inapp.view.richmedia;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.pushwoosh.internal.utils.Logger;

public class RichMediaView {
	private final Context context;

	RichMediaView(Context context) {
		this.context = context;
	}

	public void show(String content) {
		try {
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(content)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		} catch (ActivityNotFoundException e) {
			Logger.error("RichMedia", "Nothing shows " + content, e);
		}
	}
}
