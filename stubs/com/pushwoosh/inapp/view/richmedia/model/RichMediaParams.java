// Stand-in for the push SDK's rich media parameters: the page (url) to show and the message code it is
// tracked by; build() gives null without a url.
package com.pushwoosh.inapp.view.richmedia.model;

import android.text.TextUtils;

public class RichMediaParams {
	public static class Builder {
		private String url;
		private String code;
		private boolean trackable;

		public Builder setUrl(String url) {
			this.url = url;
			return this;
		}

		public Builder setCode(String code) {
			this.code = code;
			return this;
		}

		public Builder setTrackable(boolean trackable) {
			this.trackable = trackable;
			return this;
		}

		public RichMediaParams build() {
			return TextUtils.isEmpty(url) ? null : new RichMediaParams(this);
		}
	}

	private final String url;
	private final String code;
	private final boolean trackable;

	private RichMediaParams(Builder builder) {
		url = builder.url;
		code = builder.code;
		trackable = builder.trackable;
	}

	public String getContent() {
		return url;
	}
}
