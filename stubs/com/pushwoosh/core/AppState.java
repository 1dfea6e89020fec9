// Stand-in for the push SDK's app settings, kept in the first commit's preference classes: pushes on,
// badge counter and badges on, clear badge, notification builder class, last message.
package com.pushwoosh.core;

import android.content.SharedPreferences;

import com.pushwoosh.internal.prefs.BooleanPref;
import com.pushwoosh.internal.prefs.ClassPref;
import com.pushwoosh.internal.prefs.IntPref;
import com.pushwoosh.internal.prefs.StringPref;
import com.pushwoosh.notification.NotificationBuilder;

public class AppState {
	public static class Setting {
		private final BooleanPref pref;

		Setting(BooleanPref pref) {
			this.pref = pref;
		}

		public boolean isEnabled() {
			return pref.getValue();
		}
	}

	public static class Counter {
		private final IntPref pref;

		Counter(IntPref pref) {
			this.pref = pref;
		}

		public int get() {
			return pref.getValue();
		}

		public void set(int value) {
			pref.setValue(value);
		}
	}

	public static class BuilderSettings {
		private final ClassPref pref;

		BuilderSettings(ClassPref pref) {
			this.pref = pref;
		}

		@SuppressWarnings("unchecked")
		public Class<? extends NotificationBuilder> getBuilderClass() {
			return (Class<? extends NotificationBuilder>) pref.getType();
		}
	}

	public static class MessageStore {
		private final StringPref pref;

		MessageStore(StringPref pref) {
			this.pref = pref;
		}

		public void save(String message) {
			pref.setValue(message);
		}
	}

	private final Setting preferences;
	private final Setting badges;
	private final Setting clearBadge;
	private final Counter badgeCounter;
	private final BuilderSettings builder;
	private final MessageStore lastMessage;

	AppState(SharedPreferences prefs) {
		preferences = new Setting(new BooleanPref(prefs, "enabled", true));
		badges = new Setting(new BooleanPref(prefs, "badges", true));
		clearBadge = new Setting(new BooleanPref(prefs, "clear_badge", false));
		badgeCounter = new Counter(new IntPref(prefs, "badge_counter", 0));
		builder = new BuilderSettings(new ClassPref(prefs, "builder_class", null));
		lastMessage = new MessageStore(new StringPref(prefs, "last_message", null));
	}

	public Setting getPreferences() {
		return preferences;
	}

	public Setting getBadgeSettings() {
		return badges;
	}

	public Setting getClearBadgeSettings() {
		return clearBadge;
	}

	public Counter getBadgeCounter() {
		return badgeCounter;
	}

	public BuilderSettings getBuilderSettings() {
		return builder;
	}

	public MessageStore getLastMessageStore() {
		return lastMessage;
	}
}
