// Stand-in for the push SDK's (obfuscated) statistics: queues a statistic with the pending events.
package com.pushwoosh.internal.e;

import com.pushwoosh.PushwooshPlatform;

public final class a_2 {
	public static void a(c type, b_2<?> value) {
		PushwooshPlatform.getInstance().getEventRepository().add(type.a(), String.valueOf(value.a()));
	}
}
