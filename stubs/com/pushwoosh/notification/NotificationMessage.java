// Stand-in for the push SDK's received push: reads the push bundle. Keys (this stand-in's own, see
// NotificationUtils): "message" text, "badge" badge number, "tag", "msg_id" message id (the app's own key),
// "code" the message code rich media is tracked by; "local_push_id" (the first commit's) marks a local push.
package com.pushwoosh.notification;

import android.os.Bundle;

import org.json.JSONObject;

public class NotificationMessage {
	private final Bundle extras;

	public NotificationMessage(Bundle extras) {
		this.extras = extras;
	}

	public Bundle getExtras() {
		return extras;
	}

	public String getMessage() {
		return NotificationUtils.get(extras, "message");
	}

	/** 0 when absent or not a number. */
	public int getBadges() {
		try {
			return Integer.parseInt(NotificationUtils.get(extras, "badge"));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public String getTag() {
		return NotificationUtils.get(extras, "tag");
	}

	public String getMessageId() {
		return NotificationUtils.get(extras, "msg_id");
	}

	public String getCode() {
		return NotificationUtils.get(extras, "code");
	}

	public boolean isSilent() {
		return NotificationUtils.isSilent(extras);
	}

	public boolean isLocal() {
		return extras.containsKey("local_push_id");
	}

	public boolean isRichMedia() {
		return NotificationUtils.getRichMediaCode(extras) != null;
	}

	public JSONObject getJson() {
		return NotificationUtils.getDataJson(extras);
	}
}
