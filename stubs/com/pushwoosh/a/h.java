// Stand-in for the push SDK's (obfuscated) in-app settings: h() is the rich media part, a() its delay
// in ms before a rich media page opens on a tap (kept in the SDK's preferences, 0 unless set).
package com.pushwoosh.a;

import com.pushwoosh.core.ServiceLocator;
import com.pushwoosh.internal.prefs.LongPref;

public final class h {
	private final LongPref delay = new LongPref(ServiceLocator.preferences(), "rich_media_delay", 0);

	public h h() {
		return this;
	}

	public long a() {
		return delay.getValue();
	}
}
