// Stand-in for the push SDK's (obfuscated) payload helpers that the open chain calls. Keys are this stand-in's
// own: "html_id" an HTML page's id, "url" a page to open; f() skips the statistic of a local push, e() is
// the message id it is reported by, A() the rich media code.
package com.pushwoosh.notification;

import android.os.Bundle;

public final class j {
	public static boolean f(Bundle extras) {
		return new NotificationMessage(extras).isLocal();
	}

	public static String e(Bundle extras) {
		return new NotificationMessage(extras).getMessageId();
	}

	public static String E(Bundle extras) {
		return NotificationUtils.get(extras, "html_id");
	}

	public static String F(Bundle extras) {
		return NotificationUtils.get(extras, "url");
	}

	public static String A(Bundle extras) {
		return NotificationUtils.getRichMediaCode(extras);
	}
}
