// Stand-in for the push SDK's on/off setting of a notification feature (the SDK's core is not in the tree and not served).
package com.pushwoosh.notification;

public enum NotificationFlag {
	DEFAULT(0), ENABLE(1), DISABLE(2);

	private final int value;

	NotificationFlag(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	public static NotificationFlag fromValue(int value) {
		for (NotificationFlag flag : values())
			if (flag.value == value)
				return flag;
		return DEFAULT;
	}
}
