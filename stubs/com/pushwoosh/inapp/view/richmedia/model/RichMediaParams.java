// Stand-in for the push SDK's rich media parameters: the page (url) to show (nothing is tracked);
// build() gives null without a url.
package com.pushwoosh.inapp.view.richmedia.model;

import android.text.TextUtils;

public class RichMediaParams {
	public static class Builder {
		private String url;

		public Builder setUrl(String url) {
			this.url = url;
			return this;
		}

		public Builder setCode(String code) {
			return this;
		}

		public Builder setTrackable(boolean trackable) {
			return this;
		}

		public RichMediaParams build() {
			return TextUtils.isEmpty(url) ? null : new RichMediaParams(this);
		}
	}

	private final String url;

	private RichMediaParams(Builder builder) {
		url = builder.url;
	}

	public String getContent() {
		return url;
	}
}
