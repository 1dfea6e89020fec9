// Stand-in for the push SDK's sound/vibration mode of a notification (the SDK's core is not in the tree and not served).
package com.pushwoosh.notification;

public enum NotificationOption {
	DEFAULT(0), NO_SOUND(1), ALWAYS(2);

	private final int value;

	NotificationOption(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	public static NotificationOption fromValue(int value) {
		for (NotificationOption option : values())
			if (option.value == value)
				return option;
		return DEFAULT;
	}
}
